/*
 * Inflates the share layout. Once the view exists, it casts the host to MainActivity, wires the
 * button and asks ServerParse for the token tied to this device's id. The button stays disabled
 * until the token callback stores the token and shows it, so a tap cannot come before the token is
 * set. On failure a toast appears and the button stays off.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quaranor.service.AppRunningBroadcast;
import com.quaranor.service.ServerParse;
import com.lanbefen.loot.cash.MainActivity;
import com.lanbefen.loot.cash.R;

/**
 * Shows this device's invite token and shares the invite message with it.
 */
public class ShareFragment extends Fragment implements View.OnClickListener {

	View view;
	MainActivity activity;
	TextView tokenTextView;
	Button shareButton;
	String token;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.share_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.view = view;
		// Because of this cast, the fragment works only inside MainActivity.
		activity = (MainActivity) getActivity();
		init();
	}

	/**
	 * Looks up views inside the fragment's own inflated view, which is stored just before init
	 * runs.
	 */
	private View findViewById(int id) {
		return view.findViewById(id);
	}

	void init() {
		tokenTextView = (TextView) findViewById(R.id.text);
		shareButton = (Button) findViewById(R.id.share);
		shareButton.setOnClickListener(this);
		// Enabled once the token has arrived.
		shareButton.setEnabled(false);

		ServerParse.getToken(AppRunningBroadcast.getDeviceID(activity),
				new ServerParse.GetTokenListener() {

					@Override
					public void done(String token) {
						ShareFragment.this.token = token;
						tokenTextView.setText(token);
						shareButton.setEnabled(true);
					}

					@Override
					public void fail() {
						Toast.makeText(activity, "Error..  try again", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The token fills the format argument of R.string.invite_message, and the chooser lets the
		// user pick the sending app each time.
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.invite_message, token));
		startActivity(Intent.createChooser(intent, "Invite via"));
	}
}
