/*
 * ImageCache callback that accepts success, error and prepare notifications for a URL and ignores
 * all three.
 */
package com.quavatra.android.brivel.util;

import android.graphics.Bitmap;

import com.quavatra.android.brivel.image.ImageCache;

public class MarkerLoadListener implements ImageCache.Callback {

    @Override
    public void onSuccess(String url, Bitmap bitmap) {
    }

    @Override
    public void onError(String url, Throwable throwable) {
    }

    @Override
    public void onPrepare(String url) {
    }
}
