/*
 * Two ways to show a message over an activity: a standard two-button alert whose positive button
 * finishes the activity, and a plain Dialog that draws a custom layout with no title and a
 * transparent window background.
 */
package com.lanbefen.loot.cash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class AlertDialogUtils {

	/**
	 * Asks with R.string.exit_text; YES finishes the activity, NO only closes the dialog.
	 */
	public static void exitAlertDialog(final Activity activity) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setMessage(R.string.exit_text);
		alertDialogBuilder.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				});
		alertDialogBuilder.setNegativeButton("NO", null);
		alertDialogBuilder.create().show();
	}

	/**
	 * Shows the text on R.layout.custom_dialog; OK closes it.
	 */
	public static void successfulDialog(Activity activity, String text) {
		// Declared final so the OK button's listener can dismiss this same dialog.
		final Dialog dialog = new Dialog(activity);
		// Window features must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With the default dialog frame made transparent, only what the layout draws is seen.
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.custom_dialog);

		TextView textView = (TextView) dialog.findViewById(R.id.text);
		textView.setText(text);
		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
