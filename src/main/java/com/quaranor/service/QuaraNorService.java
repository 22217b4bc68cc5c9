/*
 * Keeps an AppRunningBroadcast registered for package-added broadcasts from onCreate until
 * onDestroy; onBind returns null, so clients cannot bind.
 */
package com.quaranor.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Listens for installed packages while it runs, so that offered apps are credited.
 */
public class QuaraNorService extends Service {

	AppRunningBroadcast receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new AppRunningBroadcast();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: URI, and without this scheme the filter would match
		// none of them.
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
