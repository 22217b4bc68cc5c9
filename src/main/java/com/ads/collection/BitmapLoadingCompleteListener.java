/*
 * Callback that receives a bitmap once a background load finishes.
 */
package com.ads.collection;

import android.graphics.Bitmap;

public interface BitmapLoadingCompleteListener {

	public void onComplete(Bitmap bitmap);
}
