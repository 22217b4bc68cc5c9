package com.lanbefen.loot.cash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class AUtils {

	/**
	 * Opens this app's page in the market app, or the Play page in a browser when there is none.
	 */
	public static void rate(Activity activity) {
		// The market: link opens only when an app handles it. Otherwise ActivityNotFoundException
		// leads to the web page for the same package.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + activity.getPackageName())));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ activity.getPackageName())));
		}
	}
}
