package com.ads.collection;

import android.content.Context;

import java.io.File;

/**
 * Folders under the app's own storage that hold the cached list and the offer icons.
 */
public class SaveImage {

	/**
	 * Returns the folder, creating it when missing.
	 */
	public static File getMainDirectory(Context context, String folder) {
		// The folder lives under getFilesDir, in the app's internal storage.
		File directory = new File(context.getFilesDir(), folder);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		return directory;
	}

	/**
	 * Children go first, because File.delete removes only empty folders. A plain file has no
	 * listing, so it is deleted directly.
	 */
	public static void DeleteRecursiveAll(File fileOrDirectory) {
		File[] children = fileOrDirectory.listFiles();
		if (children != null) {
			for (File child : children) {
				DeleteRecursiveAll(child);
			}
		}
		fileOrDirectory.delete();
	}
}
