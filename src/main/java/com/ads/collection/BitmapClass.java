package com.ads.collection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an offer's icon from the image folder, downloading it there first when missing, and
 * hands the bitmap (null when it cannot be had) to the listener on the UI thread.
 */
public class BitmapClass extends AsyncTask<Void, Void, Bitmap> {

	Context context;
	Category category;
	BitmapLoadingCompleteListener listener;

	public BitmapClass(Context context, Category category) {
		this.context = context;
		this.category = category;
	}

	public void setListener(BitmapLoadingCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		File folder = SaveImage.getMainDirectory(context, AdPackageFetcher.FolderName
				+ AdPackageFetcher.SubImageFolder);
		// The icon file is named by the offer's id, so one download serves every later load of
		// that offer.
		File file = new File(folder, category.getId());
		if (!file.exists()) {
			File part = null;
			try {
				// Downloaded to a file of its own, so a grid asking twice for one icon never
				// reads half a file.
				part = File.createTempFile("icon", null, folder);
				InputStream input = new URL(category.getIconUrl()).openStream();
				FileOutputStream output = new FileOutputStream(part);
				byte[] buffer = new byte[4096];
				int count;
				while ((count = input.read(buffer)) != -1) {
					output.write(buffer, 0, count);
				}
				output.close();
				input.close();
				// The download takes the icon's name only once it has been written in full.
				part.renameTo(file);
			} catch (IOException e) {
				e.printStackTrace();
				// A failed download leaves no temporary file behind, so the next load tries again
				// from the start.
				if (part != null) {
					part.delete();
				}
				return null;
			}
		}
		// decodeFile gives null when the file is not a readable image, and the listener then
		// receives null.
		return BitmapFactory.decodeFile(file.getPath());
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (listener != null) {
			listener.onComplete(bitmap);
		}
	}
}
