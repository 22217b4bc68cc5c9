/*
 * Offer list screen: on each resume it reduces the host activity's offers to those that are
 * enabled, match the SIM network and connection type, and are not installed. It then shuffles them
 * and shows them in a grid. The string constants name the connection kinds and traffic types that
 * offers carry and that the adapter compares against.
 */
package com.quarevex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ads.collection.Category;
import com.ads.collection.ConnectionDetector;
import com.quaranor.service.AppRunningBroadcast;
import com.database.DatabaseHandler;
import com.lanbefen.loot.cash.MainActivity;
import com.lanbefen.loot.cash.R;

import java.util.ArrayList;
import java.util.Collections;

public class OfferFragment extends Fragment {

	View view;
	GridView gridView;

	public static final String CELLULAR = "cell";
	public static final String WIFI = "wifi";
	public static final String BOTH = "both";
	
	public static final String STORE = "store";
	public static final String WEB = "web";
	public static final String APK = "apk";
	
	
	  
	
	

	MainActivity activity;
	DatabaseHandler database;
	ArrayList<Category> packageListNotInstalled;
	TextView notificationTextView;

	public  View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.offer_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.view = view;

		
		activity = (MainActivity) getActivity();
		
		
		init();
		
	}

	private View findViewById(int id) {
		return view.findViewById(id);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// If neither check passes, the value stays BOTH. If both pass, the mobile check runs last
		// and wins. Offers marked both always pass the filter below.
		String connection = OfferFragment.BOTH;
		
		if(ConnectionDetector.isConnectedWifi(activity)) connection = OfferFragment.WIFI;
		if(ConnectionDetector.isConnectedMobile(activity)) connection = OfferFragment.CELLULAR;
		
		String simInfo = AppRunningBroadcast.getSimNetwork(activity);
		
		// The same list is cleared and refilled on each resume, and a new adapter is set each
		// time.
		packageListNotInstalled.clear();
		
		
		
		for (Category category : activity.listCategory) {
			// A network value of "NAN" matches any SIM; otherwise the SIM string must start with
			// the lower-cased value. For example, "XY" matches a SIM string "xy 4g" but not "XY
			// 4G", since the SIM string is not lower-cased.
			if(category.isRunStatus()&&( category.getNetworkInfo().equalsIgnoreCase("NAN") || simInfo.startsWith(category.getNetworkInfo().toLowerCase() ))&&
				(category.getConnectivity().equalsIgnoreCase(BOTH)||category.getConnectivity().equalsIgnoreCase(connection))){
				if( !isAppInstalled(activity,category.getPackageName())){
					packageListNotInstalled.add(category);
					
				}
			}
		}
		
		Collections.shuffle(packageListNotInstalled);
		
		gridView.setAdapter(new CategoryAdapter(activity, packageListNotInstalled));
	}
	

	void init() {
		
		database = new DatabaseHandler(activity);		
		gridView = (GridView) findViewById(R.id.gridView);
		notificationTextView = (TextView) findViewById(R.id.notificatintext);
		// A blank notice hides the view, but its text is still set.
		if(activity.notification.trim().equalsIgnoreCase("")) notificationTextView.setVisibility(View.GONE);
		notificationTextView.setText(activity.notification);
		packageListNotInstalled = new ArrayList<Category>();
		
	}
	
	/**
	 * An app counts as installed when the package manager finds its name. NameNotFoundException
	 * means it is absent.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
	    PackageManager pm = context.getPackageManager();
	    try {
	       pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	       return true;
	    } catch (PackageManager.NameNotFoundException e) {
	       return false;
	    }
	}

}
