/*
 * Checks the offer grid on the main screen and the install flow of CategoryAdapter. The first test
 * sets the network type, SIM operator and an installed package before launch, then compares the
 * listed offer names. The second test checks that an offer's icon is saved under the image folder
 * and later read back from there. The third clicks install at each adapter position, confirms the
 * instruction dialog and inspects the URL that gets opened. items and iconWidth build views
 * straight from the grid's adapter, so offers that are off screen are checked too.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import com.ads.collection.AdPackageFetcher;
import com.ads.collection.SaveImage;
import com.lanbefen.loot.cash.Host;
import com.lanbefen.loot.cash.MainActivity;
import com.lanbefen.loot.cash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class OfferFragmentTest {

	@Test
	public void listsRunningOffersForThisNetworkAndConnectionThatAreNotInstalled() {
		Context context = RuntimeEnvironment.getApplication();
		Host.newDevice();
		// Wi-Fi and the Airtel operator decide which offers apply; quicknotes is installed, so it
		// must be left out.
		Host.network(ConnectivityManager.TYPE_WIFI);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimOperatorName("Airtel");
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.quicknotes";
		shadowOf(context.getPackageManager()).installPackage(installed);
		MainActivity activity = Host.launchLoaded();

		Set<String> names = new HashSet<String>();
		for (View item : items(activity)) {
			names.add(((TextView) item.findViewById(R.id.name)).getText().toString());
		}
		// Only running offers that match this connection and operator and are not installed
		// remain.
		assertEquals(Set.of("Cricket Scores", "Music Box", "Talk Time"), names);
		TextView notice = (TextView) activity.findViewById(R.id.notificatintext);
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertTrue(notice.getText().toString().startsWith("Install an app"));

		// Once the notification text is emptied, a newly opened OfferFragment hides the notice.
		activity.notification = "";
		notice = (TextView) Host.open(activity, new OfferFragment())
				.findViewById(R.id.notificatintext);
		assertEquals(View.GONE, notice.getVisibility());
	}

	@Test
	public void gridItemShowsNameAmountAndIconDownloadedOnceIntoTheFolder() throws Exception {
		Host.newDevice();
		MainActivity activity = Host.launchLoaded();
		File folder = SaveImage.getMainDirectory(activity,
				AdPackageFetcher.FolderName + AdPackageFetcher.SubImageFolder);
		// The feed's icon for Quick Notes is 48 pixels wide, and it ends up saved in the folder as
		// file 101.
		assertEquals(48, iconWidth(activity, "Quick Notes", "Rs. 10"));
		assertTrue(new File(folder, "101").exists());

		// Later loads read the folder, not the feed's URL.
		ImageIO.write(new BufferedImage(7, 7, BufferedImage.TYPE_INT_RGB), "png",
				new File(folder, "101"));
		// Width 7 can only come from the replaced file, not from the 48-pixel icon the feed
		// serves.
		assertEquals(7, iconWidth(activity, "Quick Notes", "Rs. 10"));
	}

	static int iconWidth(MainActivity activity, String name, String amount) {
		for (View item : items(activity)) {
			if (((TextView) item.findViewById(R.id.name)).getText().toString().equals(name)) {
				assertEquals(amount,
						((TextView) item.findViewById(R.id.amountText)).getText().toString());
				ImageView icon = (ImageView) item.findViewById(R.id.icon);
				// Icons load asynchronously, so wait until a bitmap is set before reading its
				// width.
				Host.waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable);
				return ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth();
			}
		}
		// Reached only when no item has the given name.
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void installOpensTheOfferByItsTrafficType() throws Exception {
		String device = Host.newDevice();
		MainActivity activity = Host.launchLoaded();
		// A new adapter over the activity's list, so positions 0 to 3 index activity.listCategory
		// directly.
		CategoryAdapter adapter = new CategoryAdapter(activity, activity.listCategory);

		// Position 0 opens the market link for its package.
		assertEquals("market://details?id=com.example.quicknotes", take(adapter, 0));

		// Position 1 starts no activity; it loads its page in the adapter's WebView instead.
		assertEquals(null, take(adapter, 1));
		WebView web = adapter.myWebView;
		assertEquals("http://localhost:8100/offer/dailynews.html",
				shadowOf(web).getLastLoadedUrl());
		// Returning true means the client handles the URL itself: http links load in the WebView,
		// and market links start an activity.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://localhost:8100/offer/next.html"));
		assertEquals("http://localhost:8100/offer/next.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"market://details?id=com.example.dailynews"));
		assertEquals("market://details?id=com.example.dailynews",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// Position 2 opens its web page and also creates the account with a credit of 5.
		assertEquals("http://localhost:8100/offer/cricket.html", take(adapter, 2));
		Host.waitUntil(() -> {
			try {
				return Host.account(device) != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals("5", Host.account(device).getString("total_amt"));

		// Position 3 opens a direct apk download URL.
		assertEquals("http://localhost:8100/offer/musicbox.apk", take(adapter, 3));
	}

	/** Install, then OK in the dialog with the offer's instruction; returns the URL opened. */
	static String take(CategoryAdapter adapter, int position) {
		// With no recycled view and a null parent, the adapter builds a fresh item view.
		View item = adapter.getView(position, null, null);
		item.findViewById(R.id.install).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(adapter.list.get(position).getInstruction(),
				((TextView) dialog.findViewById(R.id.text)).getText().toString());
		dialog.findViewById(R.id.ok).performClick();
		// OK must close the dialog.
		assertFalse(dialog.isShowing());
		android.content.Intent started = shadowOf(adapter.context).getNextStartedActivity();
		// Null when the offer started no activity, as in the WebView case.
		return started == null ? null : started.getDataString();
	}

	static View[] items(MainActivity activity) {
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// Sized by the adapter's count rather than the grid's children, so items that were never
		// drawn are included.
		View[] items = new View[grid.getAdapter().getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = grid.getAdapter().getView(i, null, grid);
		}
		return items;
	}
}
