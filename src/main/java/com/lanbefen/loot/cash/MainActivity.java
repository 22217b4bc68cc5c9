/*
 * Hosts the app's screens in one container, with a slide-out menu of six buttons driven by
 * LinearAnimation. onCreate initialises Parse, starts QuaraNorService and builds the menu. When
 * online, it also fetches the ad category list. onCompleteFetching stores that list, reports
 * installed offer packages once per install, and shows the update or offers screen. If loading
 * ends while the activity is paused, isLoaded defers that screen to onResume. onStart refreshes
 * the balance from the server, and touches on the frame or activity close the menu.
 */
package com.lanbefen.loot.cash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.collection.AdPackageFetcher;
import com.ads.collection.Category;
import com.ads.collection.ConnectionDetector;
import com.quaranor.service.QuaraNorService;
import com.quaranor.service.AppRunningBroadcast;
import com.quaranor.service.ServerParse;
import com.database.DatabaseHandler;
import com.quarevex.CustomFrameLayout;
import com.quarevex.FAQFragment;
import com.quarevex.OfferFragment;
import com.quarevex.ProfileFragment;
import com.quarevex.RedeemFragment;
import com.quarevex.ShareFragment;
import com.quarevex.SplashAnimation;
import com.quarevex.UpdateFragment;
import com.parse.FindCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		CustomFrameLayout.FrameTouchListener, AdPackageFetcher.AdsPackageFetchListener {

	SplashAnimation splashAnimation;
	LinearAnimation animation;
	DatabaseHandler database;
	ArrayList<View> btnList;
	ImageButton menuBtn, profile, offer, close, redeem, faq, share;
	public TextView balanceAmountTextView;
	CustomFrameLayout frameLayout;
	/**
	 * Set when the feed has arrived; before that back leaves the activity, afterwards back toggles
	 * the menu.
	 */
	boolean isLoadingCompleted = false;
	/**
	 * True between onPause and onResume; onCompleteFetching uses it to decide whether to change
	 * the screen now or later.
	 */
	boolean isPause = false;
	boolean isLoaded = false;
	/**
	 * Latest app version named by the feed; stays 0 until it arrives, which always shows the
	 * offers.
	 */
	int app_version = 0;
	public String notification = "";
	public ArrayList<Category> listCategory;
	AlertDialog alertDialog;
	ConnectionDetector internet;
	TelephonyManager tm;
	/**
	 * Static, so it lasts for the whole process even when the activity is recreated.
	 */
	static boolean isParseInitialized = false;

	/**
	 * Connects Parse to the server of R.string.parse_server_url, once a process: a second
	 * initialize throws.
	 */
	public static void initParse(Context context) {
		if (!isParseInitialized) {
			Parse.initialize(new Parse.Configuration.Builder(context.getApplicationContext())
					.applicationId("YOUR_PARSE_APPLICATION_ID")
					.clientKey(ServerParse.PARSE_CLIENT_ID)
					.server(context.getString(R.string.parse_server_url)).build());
			isParseInitialized = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initParse(this);
		frameLayout = (CustomFrameLayout) findViewById(R.id.container);
		frameLayout.setOnFrameLayoutListener(this);
		balanceAmountTextView = (TextView) findViewById(R.id.balance);
		internet = new ConnectionDetector(MainActivity.this);
		startService(new Intent(MainActivity.this, QuaraNorService.class));

		initButton();
		splashAnimation = new SplashAnimation(this);
		database = new DatabaseHandler(this);
		// Offline, no fetch runs and loading never completes; the dialog either opens Settings or
		// closes the activity.
		if (internet.isConnectingToInternet()) {

			AdPackageFetcher fetch = new AdPackageFetcher(this);
			fetch.mainURL = getString(R.string.ads_url);
			fetch.fetch(this);
		} else {
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			openWifiAlertDialog();
		}

	}

	/**
	 * Replaces whatever the container holds and commits; a committed transaction cannot be
	 * committed again, so each caller begins a fresh one.
	 */
	public void changeScreen(Fragment fragment,
			FragmentTransaction transaction) {
		transaction
				.replace(
						/* the container view to replace */
						R.id.container,
						/* the new fragment */
						fragment,
						/*
						 * tag for identifying fragment which can later be used
						 * to find it
						 */
						"TAG").commit();
	}

	/**
	 * The update screen when the feed names an app version above this one, else the offers.
	 */
	private void showOffersOrUpdate(FragmentTransaction transaction) {
		try {
			int versionCode = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
			// Installed 5 and feed 6 gives UpdateFragment; equal values, or the default 0, give
			// OfferFragment.
			if (versionCode < app_version) {
				changeScreen(new UpdateFragment(), transaction);
			} else {
				changeScreen(new OfferFragment(), transaction);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, no screen is shown.
			e.printStackTrace();
		}
	}

	public void initButton() {
		profile = (ImageButton) findViewById(R.id.profile);
		offer = (ImageButton) findViewById(R.id.offer);
		close = (ImageButton) findViewById(R.id.close);
		redeem = (ImageButton) findViewById(R.id.redeem);
		share = (ImageButton) findViewById(R.id.share);
		faq = (ImageButton) findViewById(R.id.faq);
		menuBtn = (ImageButton) findViewById(R.id.suboption);
		profile.setOnClickListener(this);
		offer.setOnClickListener(this);
		redeem.setOnClickListener(this);
		faq.setOnClickListener(this);
		close.setOnClickListener(this);
		share.setOnClickListener(this);
		// This order is the animation order: offer appears first on open, and close leaves first
		// on hide.
		btnList = new ArrayList<View>();
		btnList.add(offer);
		btnList.add(profile);
		btnList.add(redeem);
		btnList.add(share);
		btnList.add(faq);
		btnList.add(close);
		// Start hidden; openAnimation makes each one visible as its own animation starts.
		profile.setVisibility(View.INVISIBLE);
		offer.setVisibility(View.INVISIBLE);
		close.setVisibility(View.INVISIBLE);
		redeem.setVisibility(View.INVISIBLE);
		share.setVisibility(View.INVISIBLE);
		faq.setVisibility(View.INVISIBLE);
		LinearLayout menuLayout = (LinearLayout) findViewById(R.id.menuLayout);

		// Horizontal menu with 200 ms per button.
		animation = new LinearAnimation(this, btnList, menuLayout, false, 200);
		menuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				animation.toggle();
			}
		});
	}

	@Override
	protected void onStart() {
		if (internet.isConnectingToInternet()) {
			ServerParse.getAmount(
					AppRunningBroadcast.getDeviceID(MainActivity.this),
					new ServerParse.PackageExistListener() {

						@Override
						public void balanceAmount(String balancedRs,
								ParseObject object) {
							if (balanceAmountTextView != null) {
								// The server string is shown with two decimals, so "12.5" becomes
								// "Rs. 12.50".
								balanceAmountTextView
										.setText("Rs. "
												+ String.format(
														"%.2f",
														Float.parseFloat(balancedRs)));
							}
						}

						@Override
						public void fail() {
							// the balance line keeps what it showed
						}
					});
		}
		super.onStart();
	}

	@Override
	protected void onPause() {
		// Dismissed so the wifi dialog does not stay attached to an activity that is no longer in
		// front.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		isPause = true;
		super.onPause();
	}

	@Override
	public void onClick(View v) {

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		// Menu items are clicked while the menu is open, so each toggle here closes it after the
		// screen swap.
		switch (v.getId()) {

		case R.id.offer: {
			showOffersOrUpdate(transaction);
			animation.toggle();
			break;
		}
		case R.id.profile: {

			changeScreen(new ProfileFragment(), transaction);
			animation.toggle();
			break;
		}
		case R.id.redeem: {

			changeScreen(new RedeemFragment(), transaction);
			animation.toggle();
			break;
		}
		case R.id.share: {

			changeScreen(new ShareFragment(), transaction);
			animation.toggle();
			break;
		}
		case R.id.faq: {

			changeScreen(new FAQFragment(), transaction);
			animation.toggle();
			break;
		}
		case R.id.close: {

			animation.toggle();
			// The close item hides the menu, then asks about exiting through AlertDialogUtils.
			AlertDialogUtils.exitAlertDialog(this);

			break;
		}

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Any touch the views leave unhandled hides the menu; close does nothing if it is already
		// hidden.
		animation.close();
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {

		if (!isLoadingCompleted) {
			super.onBackPressed();
		} else {
			animation.toggle();
		}
	}

	/**
	 * On the first run only, collects which fed packages are installed and looks up this device's
	 * package record on Parse. Packages already recorded there are dropped, and the rest are saved
	 * one by one. The preference key string must stay exactly as written, or the stored flag is
	 * not found.
	 */
	private void saveAppInfoIfExist(ArrayList<Category> list) {

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
		boolean isRunningFirstTime = pref.getBoolean("isRunningFistTime", true);
		if (isRunningFirstTime) {
			if (list != null && list.size() > 0) {
				final ArrayList<String> packageListInstalled = new ArrayList<String>();

				for (Category category : list) {
					if (OfferFragment.isAppInstalled(MainActivity.this,
							category.getPackageName()))
						packageListInstalled.add(category.getPackageName());
				}
				ParseQuery<ParseObject> query = ParseQuery
						.getQuery(ServerParse.CLASS_PACKAGE);
				query.whereEqualTo(ServerParse.FIELD_DEVICEID,
						AppRunningBroadcast.getDeviceID(MainActivity.this));
				query.findInBackground(new FindCallback<ParseObject>() {

					@Override
					public void done(final List<ParseObject> list,
							ParseException exception) {
						// A failed lookup leaves the flag set, so the next fetch tries again.
						if (exception == null && list != null) {
							// only a lookup that answered ends the first run
							SharedPreferences.Editor editor = pref.edit();
							editor.putBoolean("isRunningFistTime", false);
							editor.commit();
							if (list.size() > 0) {
								ParseObject object = list.get(0);
								JSONArray packageArray = object
										.getJSONArray(ServerParse.FIELD_PACKAGE);
								List<String> listJsonArray = new ArrayList<String>();
								for (int i = 0; i < packageArray.length(); ++i) {
									try {
										listJsonArray.add(packageArray.getString(i));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// Installed [a, b, c] with [b] recorded leaves [a, c] to save.
								packageListInstalled.removeAll(listJsonArray);

								if (packageListInstalled.size() > 0) {

									saveInstalledPackagesRecursively(0,
											packageListInstalled);
								}
							} else {

								if (packageListInstalled.size() > 0) {
									saveInstalledPackagesRecursively(0,
											packageListInstalled);
								}
							}
						}
					}
				});
			}
		}

	}

	/**
	 * Saves entry i, then on completion saves i+1 whether or not the save succeeded, so saves run
	 * one after another and stop after the last index; the list must be non-empty, since entry 0
	 * is read first.
	 */
	private void saveInstalledPackagesRecursively(final int i,
			final ArrayList<String> packageListInstalled) {
		ServerParse.savePackageIfNotExist(
				AppRunningBroadcast.getDeviceID(MainActivity.this),
				packageListInstalled.get(i), "0", new ServerParse.SaveListener() {

					@Override
					public void completed(boolean succeed) {

						final int k = i + 1;
						if (k <= packageListInstalled.size() - 1) {
							saveInstalledPackagesRecursively(k,
									packageListInstalled);
						}
						
					}
				});

	}

	@Override
	public void isTouch() {
		// The frame reports a touch, which hides the menu the same way an activity touch does.
		animation.close();

	}

	/**
	 * Either answer finishes the activity, so the user starts the app again after connecting.
	 */
	public void openWifiAlertDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set dialog message
		alertDialogBuilder.setMessage(R.string.wifi_text);
		alertDialogBuilder.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);
						finish();
					}
				});
		alertDialogBuilder.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();

					}
				});
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public void onCompleteFetching(ArrayList<Category> list, int version,
			String msg) {
		// Stored first so showOffersOrUpdate, here or in onResume, compares against this version.
		app_version = version;
		notification = msg;
		saveAppInfoIfExist(list);
		if (splashAnimation != null) {
			this.listCategory = list;
			// Replaces every stored category with the fresh list.
			database.deleteAll();
			database.addCategory(list);

			// While paused the screen is not changed here; isLoaded hands the job to onResume.
			if (!isPause) {
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();

				System.out.println("version = " + app_version);
				showOffersOrUpdate(transaction);
			}
			splashAnimation.startAnimation();
			isLoadingCompleted = true;
			// the screen is still to be shown only when loading ended while paused
			isLoaded = isPause;
		}
	}

	@Override
	protected void onResume() {
		// Shows the deferred screen and runs the splash animation once, then clears the flag.
		if (isLoaded) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			showOffersOrUpdate(transaction);
			isLoaded = false;
			splashAnimation.startAnimation();
		}

		isPause = false;
		super.onResume();
	}

}
