/*
 * Downloads a JSON ad catalogue on a background task, merges new entries into a JSON array cached
 * in a local file, and reports the cached list back on the UI thread. Two floats in the default
 * shared preferences, under "vision" and "resetvision", decide whether the response is merged. A
 * higher server resetVersion wipes the image folder and zeroes the stored version. A higher server
 * version makes the task parse the "data" array. Entries are deduplicated by unique id before they
 * are appended, and the listener gets whatever the cache then holds, so it also fires offline when
 * a cache exists and never fires when none does.
 */
package com.ads.collection;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdPackageFetcher {
	Activity activity;
	/**
	 * Source read by fetch; it is public, so callers can replace it before calling fetch.
	 */
	public String mainURL = "https://pastebin.com/raw.php?i=ucSbLVwc";
	ConnectionDetector internet;

	/**
	 * FolderName names both the cache file's folder and the image directory that is deleted on a
	 * reset.
	 */
	public static String FolderName = "rrecharge";
	public static String SubImageFolder = "/Image";
	public static String FileName = "temp";
	/**
	 * Set by fetch and read by the task only when it finishes, so a later fetch also redirects the
	 * callback of a task still running.
	 */
	AdsPackageFetchListener listener;

	/**
	 * Filled by the background task; when offline, or when parsing fails first, the listener gets
	 * the defaults "" and 0 or earlier values.
	 */
	String notification = "";
	int app_version = 0;

	public AdPackageFetcher(Activity activity) {
		this.activity = activity;
		internet = new ConnectionDetector(activity);
	}

	public void fetch(AdsPackageFetchListener listener) {
		this.listener = listener;
		// Each call starts a new task with AsyncTask's default execute.
		new CategoriesParsingAsys(mainURL).execute();
	}

	public float getVersion() {
		// Returns 0 when nothing has been stored yet, which makes any positive server version
		// count as newer.
		return PreferenceManager.getDefaultSharedPreferences(activity).getFloat(
				"vision", 0);
	}

	public float getResetVersion() {
		return PreferenceManager.getDefaultSharedPreferences(activity).getFloat(
				"resetvision", 0);
	}

	public void setVersion(float version) {
		// commit writes synchronously and is called from the background thread in doInBackground.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putFloat("vision", version);
		editor.commit();
	}

	public void setResetVersion(float version) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putFloat("resetvision", version);
		editor.commit();
	}

	/**
	 * Parses a top-level JSON array; on the first JSONException it stops and returns the entries
	 * parsed so far. For example, with three entries where the second lacks "amount", only the
	 * first is returned.
	 */
	public static ArrayList<Category> getListCategory(String jsonString) {
		ArrayList<Category> categoryList = new ArrayList<Category>();
		try {
			JSONArray dataArray = new JSONArray(jsonString);
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject object = dataArray.getJSONObject(i);
				Category category = new Category();
				category.setName(object.getString(ConstantUtils.NAME));
				category.setPackageName(object.getString(ConstantUtils.PACKAGE_NAME));
				category.setPackageLink(object.getString(ConstantUtils.PACKAGE_LINK));
				category.setAmount(object.getString(ConstantUtils.AMOUNT));
				category.setIconUrl(object.getString(ConstantUtils.ICON_URL));
				category.setId(object.getString(ConstantUtils.ID));
				// Read as an int here, while the network path reads the top-level priority as a
				// string and parses it.
				category.setPriority(object.getInt(ConstantUtils.PRIORITY));
				category.setConnectivity(object.getString(ConstantUtils.CONNECTIVITY));
				category.setInstruction(object.getString(ConstantUtils.INSTRUCTION));
				category.setRunStatus(object.getBoolean(ConstantUtils.RUN_STATUS));
				category.setTrafficType(object.getString(ConstantUtils.TRAFFIC_TYPE));
				category.setNetworkInfo(object.getString(ConstantUtils.NETWORK_INFO));
				categoryList.add(category);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return categoryList;
	}

	/**
	 * Callback for successful fetching
	 */
	public static interface AdsPackageFetchListener {
		/**
		 * Invoked on the UI thread through runOnUiThread.
		 */
		public void onCompleteFetching(ArrayList<Category> listCategory, int appVersion,
									   String notification);
	}

	/**
	 * Asyntask for fetching categories
	 */
	public class CategoriesParsingAsys extends AsyncTask<Void, Void, Void> {

		String url = null;
		// Each task appends to a list of its own, so a second fetch never clears one in use.
		ArrayList<Category> listCategory = new ArrayList<Category>();

		public CategoriesParsingAsys(String url) {
			super();
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// With no cache file, both stored versions go to 0, so any positive server version and
			// resetVersion pass the checks below and the full list is rebuilt. For example, server
			// version 2 and resetVersion 1 give 0 < 1 and 0 < 2.
			String cachedText = FileUtils.readFromFile(activity, FolderName, FileName);
			if (cachedText == null) {
				setVersion(0);
				setResetVersion(0);
			}
			// Offline, the network and merge steps are skipped and only the existing cache is
			// reported.
			if (internet.isConnectingToInternet()) {
				ServiceHandler sh = new ServiceHandler();

				// Making a request to url and getting response
				String jsonStr = sh.makeServiceCall(url, 1, null);

				if (jsonStr != null) {
					try {
						// The response must be an object holding an "ads" object; the counters
						// inside it arrive as strings and are parsed into numbers.
						JSONObject jObj = new JSONObject(jsonStr).getJSONObject("ads");
						app_version = Integer.parseInt(jObj.getString(ConstantUtils.APP_VERSION));
						notification = jObj.getString(ConstantUtils.NOTIFICATION);

						float version = Float.parseFloat(jObj.getString(ConstantUtils.VERSION));
						float resetVersion = Float.parseFloat(jObj.getString("resetVersion"));
						boolean updateData = false;

						// Must run before the version check: zeroing the stored version here forces
						// that check to pass. Example: stored version 3 and reset 1, server version 3
						// and resetVersion 2; this branch zeroes the version, then 0 < 3 stores 3 and
						// reloads the data.
						if (getResetVersion() < resetVersion) {
							updateData = true;
							SaveImage.DeleteRecursiveAll(SaveImage.getMainDirectory(
									activity, AdPackageFetcher.FolderName));
							setResetVersion(resetVersion);
							setVersion(0);
						}
						if (getVersion() < version) {
							updateData = true;
							setVersion(version);
						}

						// updateData stays false when neither version rose, leaving listCategory
						// empty so the cache file is left untouched.
						if (updateData) {
							// One top-level priority is applied to every entry, replacing any
							// per-item value.
							int priority = Integer.parseInt(jObj.getString(ConstantUtils.PRIORITY));
							JSONArray dataArray = jObj.getJSONArray("data");
							for (int i = 0; i < dataArray.length(); i++) {
								JSONObject object = dataArray.getJSONObject(i);
								Category category = new Category();
								category.setName(object.getString(ConstantUtils.NAME));
								category.setPackageName(object
										.getString(ConstantUtils.PACKAGE_NAME));
								category.setPackageLink(object
										.getString(ConstantUtils.PACKAGE_LINK));
								category.setAmount(object.getString(ConstantUtils.AMOUNT));
								category.setIconUrl(object.getString(ConstantUtils.ICON_URL));
								category.setId(object.getString(ConstantUtils.ID));
								category.setConnectivity(object
										.getString(ConstantUtils.CONNECTIVITY));
								category.setInstruction(object
										.getString(ConstantUtils.INSTRUCTION));
								category.setRunStatus(object
										.getBoolean(ConstantUtils.RUN_STATUS));
								category.setTrafficType(object
										.getString(ConstantUtils.TRAFFIC_TYPE));
								category.setNetworkInfo(object
										.getString(ConstantUtils.NETWORK_INFO));
								category.setPriority(priority);
								listCategory.add(category);
							}
						}
					} catch (JSONException e) {
						// response could not be parsed
						e.printStackTrace();
					}
				}

				// The merge runs only when this response produced entries.
				if (listCategory.size() > 0) {
					String text = FileUtils.readFromFile(activity, FolderName,
							FileName);
					JSONArray array = null;
					if (text == null) {
						array = new JSONArray();
					} else {
						try {
							array = new JSONArray(text);
						} catch (JSONException e) {
							e.printStackTrace();
							// an unreadable cache starts afresh, as when there is none
							array = new JSONArray();
						}
					}

					// Only ids not already cached are appended, so an existing id keeps its stored
					// fields. For example, cached ids a and b with server ids b and c append only
					// c.
					ArrayList<String> uniqueIDList = getListUniqueID(array);
					for (Category cat : listCategory) {
						if (!uniqueIDList.contains(cat.getId())) {
							JSONObject object = new JSONObject();
							try {
								object.put(ConstantUtils.PACKAGE_NAME,
										cat.getPackageName());
								object.put(ConstantUtils.PACKAGE_LINK,
										cat.getPackageLink());
								object.put(ConstantUtils.AMOUNT, cat.getAmount());
								object.put(ConstantUtils.NAME, cat.getName());
								object.put(ConstantUtils.ID, cat.getId());
								object.put(ConstantUtils.ICON_URL, cat.getIconUrl());
								object.put(ConstantUtils.PRIORITY, cat.getPriority());
								object.put(ConstantUtils.CONNECTIVITY,cat.getConnectivity());
								object.put(ConstantUtils.INSTRUCTION,cat.getInstruction());
								object.put(ConstantUtils.RUN_STATUS,cat.isRunStatus());
								object.put(ConstantUtils.TRAFFIC_TYPE,cat.getTrafficType());
								object.put(ConstantUtils.NETWORK_INFO,cat.getNetworkInfo());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The object is appended even if a put failed, holding only the keys
							// written before the failure.
							array.put(object);
						}
					}
					// The whole merged array is written back, replacing the file's content.
					FileUtils.writeToFile(array.toString(), activity, FolderName,
							FileName);
				}
			}
			// Read again after the merge, so the listener sees the stored list, including entries
			// from earlier fetches.
			String savedText = FileUtils.readFromFile(activity, FolderName, FileName);
			if (savedText != null) {
				final ArrayList<Category> categoryList = getListCategory(savedText);
				if (listener != null) {
					// doInBackground runs off the main thread, so the callback is posted to the UI
					// thread.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							listener.onCompleteFetching(categoryList, app_version,
									notification );
						};
					});
				}
			}

			return null;
		}

		/**
		 * Gets the list of unique ids stored in the given array
		 */
		public ArrayList<String> getListUniqueID(JSONArray array) {
			// Stops at the first entry lacking an id and returns the ids collected before it.
			ArrayList<String> categoryList = new ArrayList<String>();
			try {
				for (int i = 0; i < array.length(); i++) {
					categoryList.add(array.getJSONObject(i).getString(
							ConstantUtils.ID));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return categoryList;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		/**
		 * Blocking download, so it must run off the main thread. It returns null on an IOException
		 * or when the stream cannot be decoded as a bitmap.
		 */
		public Bitmap getBitmapFromURL(String src) {
			Bitmap myBitmap = null;
			try {
				URL url = new URL(src);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				myBitmap = BitmapFactory.decodeStream(input);
				input.close();
				connection.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return myBitmap;
		}
	}

}
