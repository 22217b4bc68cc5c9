package com.quaranor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.database.DatabaseHandler;
import com.database.SubCategory;
import com.lanbefen.loot.cash.MainActivity;

/**
 * Credits an offered package once it is installed, and a referral once the app arrives with a
 * sender's token.
 */
public class AppRunningBroadcast extends BroadcastReceiver {

	/**
	 * The Play Store's install referral broadcast. The sender's token arrives in its "referrer"
	 * extra.
	 */
	public static final String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

	public static String getDeviceID(Context context) {
		// This id keys every server record of this device: credits, referrals and the invite
		// token.
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * The SIM operator's name in lower case, "" when there is none.
	 */
	public static String getSimNetwork(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm.getSimOperatorName();
		// Lower case, so "Airtel" comes back as "airtel".
		return name == null ? "" : name.toLowerCase();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A referral arrives before the app is first opened, and a restarted service runs
		// without MainActivity.
		MainActivity.initParse(context);
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			// The data of a package broadcast is package:<name>, so the scheme-specific part is
			// the bare package name.
			String packageName = intent.getData().getSchemeSpecificPart();
			// The table holds the offers of the last fetch, with their amounts.
			for (SubCategory item : new DatabaseHandler(context).getSubCategoryList()) {
				// Only packages in the offers table are credited, each with its table amount. Any
				// other install is ignored.
				if (item.getPackageName().equals(packageName)) {
					ServerParse.savePackageIfNotExist(getDeviceID(context), packageName,
							item.getAmount(), new ServerParse.SaveListener() {

								@Override
								public void completed(boolean isDone) {
								}
							});
					// One install yields at most one credit, even if the package appears twice in
					// the table.
					return;
				}
			}
		} else if (INSTALL_REFERRER.equals(intent.getAction())) {
			String senderToken = intent.getStringExtra("referrer");
			// A referral broadcast without the extra does nothing.
			if (senderToken != null) {
				ServerParse.saveReferrerAndUpdateAccountIfNotExist(getDeviceID(context),
						senderToken);
			}
		}
	}
}
