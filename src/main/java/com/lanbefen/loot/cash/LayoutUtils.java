/*
 * Stores a context that callers hand in, and reads the display height into a fresh metrics object
 * through an activity's window manager.
 */
package com.lanbefen.loot.cash;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class LayoutUtils {

	static Context context;

	public static void setContext(Context context) {
		LayoutUtils.context = context;
	}

	/**
	 * The window's height in pixels.
	 */
	public static int getWindowHeight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}
}
