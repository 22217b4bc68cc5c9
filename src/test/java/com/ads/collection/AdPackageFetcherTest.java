/*
 * Tests AdPackageFetcher against a local HTTP server that returns whatever feed string the test
 * last set. fetch gathers the ids the fetcher hands to its callback. Within a test the cache
 * carries over from one fetch to the next, so later assertions depend on the order of earlier
 * fetches. The last test launches MainActivity through Host to check the update screen and both
 * store links.
 */
package com.ads.collection;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.lanbefen.loot.cash.Host;
import com.lanbefen.loot.cash.MainActivity;
import com.lanbefen.loot.cash.R;
import com.quarevex.UpdateFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdPackageFetcherTest {

	HttpServer server;
	String feed;
	Activity activity;
	List<String> ids;
	int appVersion;
	String notify;

	@Before
	public void serveFeed() throws Exception {
		// Port 0 lets the system pick a free port, which fetch reads back from the server's
		// address.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/feed", exchange -> {
			byte[] body = feed.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Builds a feed with app_version fixed at 3, notify fixed at Hello and one ad per id; only
	 * version, resetVersion and the ids vary.
	 */
	static String feed(String version, String resetVersion, String... uniqueIds) {
		StringBuilder data = new StringBuilder();
		for (String id : uniqueIds) {
			data.append(data.length() > 0 ? "," : "").append("{\"unique_id\":\"" + id
					+ "\",\"app_name\":\"App " + id + "\",\"app_package\":\"com.example." + id
					+ "\",\"aff_link\":\"\",\"amount\":\"5\",\"app_thumb\":\"\","
					+ "\"connectivity\":\"both\",\"instruction\":\"Install it\","
					+ "\"run_status\":true,\"traffic_type\":\"store\",\"network_info\":\"NAN\"}");
		}
		return "{\"ads\":{\"app_version\":\"3\",\"notify\":\"Hello\",\"version\":\"" + version
				+ "\",\"resetVersion\":\"" + resetVersion + "\",\"priority\":\"2\",\"data\":["
				+ data + "]}}";
	}

	/** Fetches the feed and returns the unique ids handed on, null when nothing was. */
	List<String> fetch(String body) throws Exception {
		feed = body;
		// Reset to null so the poll below can tell whether this fetch's callback ran.
		ids = null;
		AdPackageFetcher fetcher = new AdPackageFetcher(activity);
		fetcher.mainURL = "http://localhost:" + server.getAddress().getPort() + "/feed";
		fetcher.fetch((list, version, notification) -> {
			ids = new ArrayList<String>();
			for (Category category : list) {
				ids.add(category.getId());
			}
			appVersion = version;
			notify = notification;
		});
		// Sleeps, then runs queued main-looper work, until the callback sets ids; after two
		// seconds it gives up and returns null.
		long end = System.currentTimeMillis() + 2000;
		while (ids == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		return ids;
	}

	@Test
	public void newVersionsAppendOnlyNewEntries() throws Exception {
		assertEquals(List.of("a", "b"), fetch(feed("1", "1", "a", "b")));
		assertEquals(3, appVersion);
		assertEquals("Hello", notify);
		// Trace: version 1 gives a and b. Version 2 with c appends only c. A feed with the same
		// version 2 and only d is not applied, so the list stays a, b, c.
		assertEquals(List.of("a", "b", "c"), fetch(feed("2", "1", "a", "b", "c")));
		assertEquals(List.of("a", "b", "c"), fetch(feed("2", "1", "d")));

		// An unreadable cache is started afresh with the new entries.
		FileUtils.writeToFile("[", activity, AdPackageFetcher.FolderName, AdPackageFetcher.FileName);
		assertEquals(List.of("e"), fetch(feed("3", "1", "e")));
	}

	@Test
	public void higherResetVersionDropsImagesAndCacheThenReloads() throws Exception {
		fetch(feed("1", "1", "a", "b"));
		// A file in the icon folder named by entry a's id, where the icon loader saves icons.
		File image = new File(SaveImage.getMainDirectory(activity, AdPackageFetcher.FolderName
				+ AdPackageFetcher.SubImageFolder), "a");
		assertTrue(image.createNewFile());

		// resetVersion rising from 1 to 2 clears the icon folder and the cached list, so only x
		// remains even though version stays 1.
		assertEquals(List.of("x"), fetch(feed("1", "2", "x")));
		assertFalse(image.exists());
	}

	@Test
	public void offlineHandsOnTheCachedListOnly() throws Exception {
		// Offline with no cache, nothing is handed on. Once a list has been cached while online,
		// going offline hands that list back unchanged, though the served feed has version 2 with
		// b.
		Host.network(-1);
		assertNull(fetch(feed("1", "1", "a")));
		Host.network(ConnectivityManager.TYPE_WIFI);
		fetch(feed("1", "1", "a"));
		Host.network(-1);
		assertEquals(List.of("a"), fetch(feed("2", "1", "a", "b")));
		// An offline hand-off reports app version 0.
		assertEquals(0, appVersion);
	}

	@Test
	public void newerAppVersionShowsUpdateScreenThatOpensTheStore() throws Exception {
		// An installed versionCode of 0 sits below the feed's app_version of 3, so the launch is
		// expected to end on UpdateFragment.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.lanbefen.loot.cash").versionCode = 0;
		Host.newDevice();
		ActivityController<MainActivity> controller = Host.launch();
		MainActivity main = Host.loaded(controller.get());
		assertTrue(Host.screen(main) instanceof UpdateFragment);
		controller.pause().resume();
		shadowOf(getMainLooper()).idle();
		assertTrue(Host.screen(main) instanceof UpdateFragment);
		main.findViewById(R.id.updateApp).performClick();
		assertEquals("market://details?id=com.lanbefen.loot.cash",
				shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(main.isFinishing());

		// No market app: the Play page opens in a browser.
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.lanbefen.loot.cash"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
		// checkActivities makes startActivity throw when no activity resolves an intent, so the
		// market intent fails and the browser fallback registered above is used.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.findViewById(R.id.updateApp).performClick();
		assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());

		// Loading ends while the app is away: the update screen shows on return.
		List<Runnable> held = new ArrayList<Runnable>();
		// Background tasks are queued instead of run, so the loading task can be started by hand
		// after the activity is paused.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<MainActivity> away = Host.launch().pause();
		new Thread(held.get(0)).start();
		Host.waitUntil(() -> away.get().listCategory != null);
		// While the activity is paused no screen is attached; the update fragment appears only
		// after it resumes.
		assertNull(Host.screen(away.get()));
		assertTrue(Host.screen(Host.loaded(away.resume().get())) instanceof UpdateFragment);
	}
}
