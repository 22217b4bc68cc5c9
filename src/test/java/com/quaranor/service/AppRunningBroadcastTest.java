/*
 * Drives the app's package-added and install-referrer broadcasts under Robolectric and checks the
 * account rows they leave behind. Each test starts from a fresh device id from Host. It fakes
 * installs either by sending ACTION_PACKAGE_ADDED or by registering a PackageInfo with the shadow
 * package manager. It then polls the account through Host.waitUntil until the expected state
 * appears. When the expected outcome is that nothing changes, there is no state to poll for, so
 * settle waits a fixed time instead.
 */
package com.quaranor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.lanbefen.loot.cash.Host;
import com.lanbefen.loot.cash.MainActivity;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRunningBroadcastTest {

	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void installingAnOfferedPackageCreditsItOnce() throws Exception {
		String device = Host.newDevice();
		ActivityController<MainActivity> controller = Host.launch();
		Host.loaded(controller.get());

		// A package the feed does not offer: after settling, there is still no account for this
		// device.
		installed("com.example.other");
		settle();
		assertNull(Host.account(device));

		installed("com.example.quicknotes");
		// The first credited install creates the account, and total_amt is read back as the string
		// "10".
		Host.waitUntil(() -> account(device) != null);
		assertEquals("10", Host.account(device).getString("total_amt"));
		// Repeating the same package must not credit again; settle lets the refused call finish
		// first, so a second credit would have changed the total checked below.
		installed("com.example.quicknotes");
		settle();
		installed("com.example.cricketscores");
		// 10 for quicknotes plus 5 for cricketscores gives the stored string "15.0", not "15";
		// package_history lists both packages in install order.
		Host.waitUntil(() -> "15.0".equals(account(device).getString("total_amt")));
		assertEquals("[\"com.example.quicknotes\",\"com.example.cricketscores\"]",
				Host.account(device).getJSONArray("package_history").toString());

		// After a restart, the activity must read the balance back and show it to two decimals.
		controller.pause().stop().restart();
		Host.waitUntil(() -> controller.get().balanceAmountTextView.getText().toString()
				.equals("Rs. 15.00"));
	}

	@Test
	public void offersInstalledBeforeTheFirstRunNeverEarn() throws Exception {
		String device = Host.newDevice();
		// The package is registered before the first launch, so the first run records it in
		// package_history without paying for it.
		install("com.example.cricketscores");
		Host.launchLoaded();
		Host.waitUntil(() -> account(device) != null);
		// A later added-broadcast for the same package still earns nothing, because the package is
		// already in the history.
		installed("com.example.cricketscores");
		settle();
		ParseObject account = Host.account(device);
		assertEquals("0", account.getString("total_amt"));
		assertEquals("[\"com.example.cricketscores\"]",
				account.getJSONArray("package_history").toString());

		// This package is registered between two launches and never announced by broadcast, so
		// relaunching must leave the history as it was.
		install("com.example.quicknotes");
		Host.launchLoaded();
		settle();
		assertEquals("[\"com.example.cricketscores\"]",
				Host.account(device).getJSONArray("package_history").toString());
	}

	@Test
	public void referralCreditsTheSenderOnceForANewDevice() throws Exception {
		String sender = Host.newDevice();
		// The sender needs an account first; its object id is the referral token carried in the
		// referrer extra.
		Host.credit(sender, "com.example.first", "10");
		String token = Host.account(sender).getObjectId();
		Intent referral = new Intent(AppRunningBroadcast.INSTALL_REFERRER)
				.setPackage(context.getPackageName()).putExtra("referrer", token);

		// The receiver is a new device with no account yet; the referral raises the sender from 10
		// to 15.0.
		String receiver = Host.newDevice();
		context.sendBroadcast(referral);
		Host.waitUntil(() -> "15.0".equals(account(sender).getString("total_amt")));
		// Sending the same referral again must still leave exactly one Referrer row for this
		// receiver.
		context.sendBroadcast(referral);
		settle();
		assertEquals(1, ParseQuery.getQuery("Referrer")
				.whereEqualTo("token_receiver_device_id", receiver).count());

		// This device already has an account, so the referral pays the sender nothing and the
		// total stays 15.0.
		String withAccount = Host.newDevice();
		Host.credit(withAccount, "com.example.first", "10");
		context.sendBroadcast(referral);
		settle();
		assertEquals("15.0", Host.account(sender).getString("total_amt"));
	}

	void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Makes the package visible to the package manager without any broadcast, like an app
		// installed earlier.
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	void installed(String packageName) {
		// Announces an install by broadcast only; the package manager never learns of the package.
		context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
				Uri.parse("package:" + packageName)));
	}

	/** Time for the server to answer a call whose effect is that nothing changes. */
	static void settle() {
		// Deadline 1500 ms from now; waitUntil polls until it has passed.
		long end = System.currentTimeMillis() + 1500;
		Host.waitUntil(() -> System.currentTimeMillis() > end);
	}

	/**
	 * Wraps the checked exception from Host.account in an AssertionError, so the lookup can be
	 * used inside waitUntil lambdas.
	 */
	static ParseObject account(String device) {
		try {
			return Host.account(device);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
