/*
 * Holds one process-wide ImageCache. Until setInstance installs a real cache, such as
 * PicassoImageCache, it hands out a cache that does nothing.
 */
package com.quavatra.android.brivel.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageCacheHolder {

    private static ImageCache instance;

    /**
     * Creates the no-op cache on first use. After setInstance(null), the next call creates a new
     * no-op cache, so this method itself never returns null.
     */
    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new NoOpImageCache();
        }
        return instance;
    }

    public static void setInstance(ImageCache imageCache) {
        instance = imageCache;
    }

    /**
     * Every method ignores its arguments: getBitmap returns null, isCached returns false, and
     * fetch never calls its callback.
     */
    private static class NoOpImageCache implements ImageCache {
        @Override
        public Bitmap getBitmap(String url) {
            return null;
        }

        @Override
        public void fetch(String url, Callback callback) {

        }

        @Override
        public boolean isCached(String url) {
            return false;
        }

        @Override
        public void cancel(String url) {

        }

        @Override
        public void display(String url, ImageView imageView) {

        }

        @Override
        public void clearMemory() {

        }

        @Override
        public void clearDiskCache() {

        }
    }
}
