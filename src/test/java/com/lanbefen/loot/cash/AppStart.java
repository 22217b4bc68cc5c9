/*
 * A printout rather than a check. It sets a device id, taken from a system property or a default,
 * and a SIM operator name, launches MainActivity through Host and waits until the offer grid and
 * the balance are filled. It then prints the balance, the notice text and each offer's name and
 * amount.
 */
package com.lanbefen.loot.cash;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: MainActivity under Robolectric against the local backend, then what the screen
 * shows. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		// The device property lets a run choose whose account balance is shown; without it the id
		// is start-device.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, System.getProperty("device", "start-device"));
		Context context = RuntimeEnvironment.getApplication();
		// Gives the SIM operator lookup a non-empty name.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimOperatorName("Airtel");
		MainActivity activity = Host.launchLoaded();
		final View screen = Host.screen(activity).getView();
		final GridView grid = (GridView) screen.findViewById(R.id.gridView);
		Host.waitUntil(() -> grid.getAdapter() != null
				&& activity.balanceAmountTextView.getText().length() > 0);
		System.out.println("balance: " + activity.balanceAmountTextView.getText());
		TextView notice = (TextView) screen.findViewById(R.id.notificatintext);
		System.out.println("notice:  " + notice.getText());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each row is built straight from the adapter with a null convertView, so it is
			// inflated fresh and needs no layout pass.
			View item = grid.getAdapter().getView(i, null, grid);
			System.out.println("offer:   " + ((TextView) item.findViewById(R.id.name)).getText()
					+ "  " + ((TextView) item.findViewById(R.id.amountText)).getText());
		}
	}
}
