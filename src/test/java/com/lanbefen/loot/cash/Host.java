package com.lanbefen.loot.cash;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;


import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quaranor.service.QuaraNorService;
import com.quaranor.service.ServerParse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: a device id, starting the service the activity asks for,
 * and idling the main looper while the app waits on the network.
 */
public class Host {

	/**
	 * A random id per call gives each test a fresh, empty account on the server.
	 */
	public static String newDevice() {
		String id = "device-" + UUID.randomUUID();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, id);
		return id;
	}

	/** Makes the active network one of this type (ConnectivityManager.TYPE_*), or none for -1. */
	public static void network(int type) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes ConnectionDetector report no connection at all.
		shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The device's account on the server, null when it has none. */
	public static ParseObject account(String device) throws ParseException {
		// Looks up the device's records in CLASS_PACKAGE and takes the first one found.
		List<ParseObject> found = ParseQuery.getQuery(ServerParse.CLASS_PACKAGE)
				.whereEqualTo(ServerParse.FIELD_DEVICEID, device).find();
		return found.isEmpty() ? null : found.get(0);
	}

	/** Credits the device on the server as an installed offer would. */
	public static void credit(String device, String packageName, String amount) {
		MainActivity.initParse(RuntimeEnvironment.getApplication());
		// An array, so that the callback can set it.
		final boolean[] done = {false};
		ServerParse.savePackageIfNotExist(device, packageName, amount,
				new ServerParse.SaveListener() {
					@Override
					public void completed(boolean isDone) {
						done[0] = true;
					}
				});
		// Waits only for the callback to arrive; isDone is not checked.
		waitUntil(() -> done[0]);
	}

	public static ActivityController<MainActivity> launch() {
		ActivityController<MainActivity> controller = Robolectric
				.buildActivity(MainActivity.class).setup();
		// Robolectric records startService without running it. Building the service here registers
		// its receiver. The result is null when the activity started none.
		Intent service = shadowOf(controller.get()).getNextStartedService();
		if (service != null) {
			// Flags 0 and start id 1.
			Robolectric.buildService(QuaraNorService.class, service).create().startCommand(0, 1);
		}
		return controller;
	}

	/** Launches MainActivity and waits until its first screen is in place. */
	public static MainActivity launchLoaded() {
		return loaded(launch().get());
	}

	public static MainActivity loaded(MainActivity activity) {
		// Both the flag and the screen are awaited, since the screen may be added after loading
		// ends.
		waitUntil(() -> activity.isLoadingCompleted && screen(activity) != null);
		return activity;
	}

	/** Shows the fragment as the app's menu does and returns its view once created. */
	public static View open(MainActivity activity, Fragment fragment) {
		activity.changeScreen(fragment, activity.getSupportFragmentManager().beginTransaction());
		waitUntil(() -> fragment.getView() != null);
		return fragment.getView();
	}

	public static Fragment screen(MainActivity activity) {
		// Screens are found by the tag "TAG". This gives null until one has been added.
		return activity.getSupportFragmentManager().findFragmentByTag("TAG");
	}

	public static void waitUntil(BooleanSupplier done) {
		// The 30 s limit allows for real round trips to the backend.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Idles before each check, so callbacks posted since the last check have run.
			shadowOf(getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
