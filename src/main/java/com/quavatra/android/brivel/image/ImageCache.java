package com.quavatra.android.brivel.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Simple interface for images caches. You can use PicassoImageCache to get an implementation.
 */
public interface ImageCache {

    /**
     * Blocking load; implementations may return null when nothing could be loaded.
     */
    Bitmap getBitmap(String url);

    void fetch(String url, Callback callback);

    boolean isCached(String url);

    void cancel(String url);

    void display(String url, ImageView imageView);

    void clearMemory();

    void clearDiskCache();

    /**
     * Receives the outcome of fetch; onPrepare may come before the final success or error call.
     */
    public interface Callback {

        void onSuccess(String url, Bitmap bitmap);

        void onError(String url, Throwable error);
        
        void onPrepare(String url);
        
    }
}
