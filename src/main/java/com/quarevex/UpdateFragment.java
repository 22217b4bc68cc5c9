/*
 * Shows an update screen whose button calls AUtils.rate with the host activity and then finishes
 * that activity. onViewCreated stores the root view and activity before init so the lookup and
 * click handler can use them.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanbefen.loot.cash.AUtils;
import com.lanbefen.loot.cash.MainActivity;
import com.lanbefen.loot.cash.R;

public class UpdateFragment extends Fragment implements View.OnClickListener {

	View view;
	MainActivity activity;
	Button updateBtn;
	
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.update_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.view = view;
		activity=(MainActivity) getActivity();
		init();
	}
	
	
	private View findViewById(int id) {
		return view.findViewById(id);
	}
	
	public void initbutton() {
		updateBtn = (Button) findViewById(R.id.updateApp);
		updateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AUtils.rate(activity);
				// Closes the host activity right after AUtils.rate is called.
				activity.finish();
			}
		});
	}
	
	
	void init() {
		initbutton();
	}
	
	
	
	/**
	 * Does nothing; the update button's clicks go to the listener set in initbutton.
	 */
	@Override
	public void onClick(View view) {
		
	}
}
