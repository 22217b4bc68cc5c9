/*
 * Holds one ad entry's fields, filled from the server or cache JSON and read back when the cache
 * file is written. Its icon can be loaded asynchronously: getBitmapIcon gives the entry to
 * BitmapClass and passes the resulting bitmap to the caller's listener.
 */
package com.ads.collection;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

public class Category {

	private String amount;
	private int priority;
	private String connectivity, instruction;
	/**
	 * Defaults to false until the parser sets it from "run_status".
	 */
	private boolean runStatus = false;
	private String networkInfo;

	private String trafficType;

	public String getNetworkInfo() {
		return networkInfo;
	}

	public void setNetworkInfo(String networkInfo) {
		this.networkInfo = networkInfo;
	}

	public String getTrafficType() {
		return trafficType;
	}

	public void setTrafficType(String trafficType) {
		this.trafficType = trafficType;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public String getConnectivity() {
		return connectivity;
	}

	public void setConnectivity(String connectivity) {
		this.connectivity = connectivity;
	}

	public boolean isRunStatus() {
		return runStatus;
	}

	public void setRunStatus(boolean runStatus) {
		this.runStatus = runStatus;
	}

	private float version;
	private String name, iconUrl, packageName, packageLink;

	public String getIconUrl() {
		return iconUrl;
	}

	public String getPackageLink() {
		return packageLink;
	}

	public void setPackageLink(String packageLink) {
		this.packageLink = packageLink;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	private String id;

	public float getVersion() {
		return version;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Loads the icon bitmap in the background and passes it to the listener
	 */
	public void getBitmapIcon(Context context, final BitmapLoadingCompleteListener listener) {
		BitmapClass bitmapAsy = new BitmapClass(context, this);
		// The wrapper lets a null caller listener be passed, so the load still runs and its result
		// is dropped instead of raising an error.
		bitmapAsy.setListener(new BitmapLoadingCompleteListener() {
			@Override
			public void onComplete(Bitmap bitmap) {
				if (listener != null) {
					listener.onComplete(bitmap);
				}
			}
		});
		// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool executor
		// is used to let several icons load in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			bitmapAsy.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			bitmapAsy.execute();
		}
	}
}
