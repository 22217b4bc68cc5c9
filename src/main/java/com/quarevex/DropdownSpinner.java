/*
 * The popup is built once in the constructor, anchored to this view and made modal. A tap on the
 * text shows it. A pick records the position, closes the popup and then passes the event on to the
 * outside listener, if one is set.
 */
package com.quarevex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

/**
 * A text that opens a list popup of its items when tapped; a pick keeps its position and is
 * handed to the item click listener.
 */
public class DropdownSpinner extends TextView {

	ListPopupWindow popup;
	/**
	 * Starts at 0 and is only a stored index. setSelectedPosition does not check it against the
	 * items, and neither a pick nor that setter changes the text shown.
	 */
	int selectedPosition = 0;
	AdapterView.OnItemClickListener listener;

	public DropdownSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		popup = new ListPopupWindow(context);
		popup.setAnchorView(this);
		popup.setModal(true);
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				popup.dismiss();
				if (listener != null) {
					listener.onItemClick(parent, view, position, id);
				}
			}
		});
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.show();
			}
		});
	}

	public void setItems(String[] items) {
		popup.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, items));
	}

	public void setPopHeightWidth(int height, int width) {
		// The values go straight to ListPopupWindow, so its size constants such as WRAP_CONTENT
		// are accepted as well as pixels.
		popup.setHeight(height);
		popup.setWidth(width);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}
}
