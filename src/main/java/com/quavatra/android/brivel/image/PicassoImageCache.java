/*
 * Implements ImageCache on top of the Picasso library. The constructor installs a Picasso
 * singleton with an LRU memory cache, and every method then goes through Picasso.with(context).
 * fetch keeps its targets in pendingRequests while they load. cancel marks a url so that the next
 * fetch for it skips cached copies. clearDiskCache deletes the picasso-cache folder under the app
 * cache directory directly.
 */
package com.quavatra.android.brivel.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.quavatra.android.brivel.base.error.DependencyNotFoundError;
import com.quavatra.android.brivel.base.util.ClassChecker;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.squareup.picasso.Cache;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PicassoImageCache implements ImageCache {

    private static final String TAG = PicassoImageCache.class.getSimpleName();

    /**
     * Checked once when the class loads, so the constructor can throw a named error instead of
     * failing on the first Picasso call.
     */
    private static final boolean picassoAvailable = ClassChecker.isClassAvailable("com.squareup.picasso.Picasso");

    /**
     * Picasso keeps only weak references to Target objects, so this list keeps each fetch alive
     * until one of its callbacks has run.
     */
    private List<Target> pendingRequests = new ArrayList<>();
    /**
     * Urls dropped by cancel; their next fetch skips the disk cache, so the image comes from the
     * server again.
     */
    private Set<String> invalidatedUrls = new HashSet<>();
    private Context context;
    private Cache downloader;

    /**
     * Picasso.setSingletonInstance can be called only once per process, so creating a second
     * instance of this class fails at that call.
     */
    public PicassoImageCache(Context context, boolean debug) {
        if (!picassoAvailable) {
            throw new DependencyNotFoundError("Picasso", "com.squareup.picasso:picasso:2.5.2");
        }

        Picasso.Builder builder = new Picasso.Builder(context);
        downloader = new LruCache(context);
        builder.memoryCache(downloader);

        Picasso.setSingletonInstance(builder.build());

        if (debug) {
            Picasso.with(context).setIndicatorsEnabled(true);
            Picasso.with(context).setLoggingEnabled(true);
        }

        this.context = context;
    }

    @Override
    public Bitmap getBitmap(String url) {

        Bitmap bitmap = null;

        try {
            // get() loads synchronously and must not be called on the main thread; a load that
            // fails with an IOException is logged and returns null.
            bitmap = Picasso.with(context).load(url).get();
        } catch (IOException e) {
            LogFacade.error(e, "Error loading Image %s", url);
        }

        return bitmap;
    }

    @Override
    public void fetch(final String url, final Callback callback) {
        Target request = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom picassoLoadedFrom) {
                // Removing the finished target lets it be collected. onPrepareLoad leaves it in
                // the list because loading is still in progress.
                pendingRequests.remove(this);
                callback.onSuccess(url, bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pendingRequests.remove(this);
                callback.onError(url, new Exception(String.format("Error loading Image %s", url)));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            	callback.onPrepare(url);
            }
        };

        pendingRequests.add(request);
        RequestCreator load = Picasso.with(context).load(url);
        // remove returns true only for the first fetch after cancel, so the cache bypass happens
        // once per cancel.
        if (invalidatedUrls.remove(url)) {
            load.networkPolicy(NetworkPolicy.NO_CACHE);
        }
        load.into(request);
    }

    @Override
    public boolean isCached(String url) {
        boolean available = true;

        try {
            // With the OFFLINE policy the image comes only from memory or disk, so an IOException
            // here means it is not stored locally.
            available = Picasso.with(context).load(url).networkPolicy(NetworkPolicy.OFFLINE).get() != null;
        } catch (IOException e) {
            LogFacade.debug("Image %s is not cached", url);
            available = false;
        }

        return available;
    }

    @Override
    public void cancel(String url) {
        // invalidate clears only Picasso's memory entry for the url; the flag set next makes the
        // following fetch skip the disk copy too.
        Picasso.with(context).invalidate(url);
        invalidatedUrls.add(url);
    }

    @Override
    public void display(String url, ImageView imageView) {
        Picasso.with(context).load(url).into(imageView);
    }

    @Override
    public void clearMemory() {
        // Clears only the LRU memory cache that the constructor gave to the builder; files on disk
        // stay.
        downloader.clear();
    }

    @Override
    public void clearDiskCache() {
        File directory = new File(context.getCacheDir(), "picasso-cache");
        boolean deleted = false;
        if (directory.exists() && directory.isDirectory()) {
            deleted = deleteRecursively(directory);
        }
        LogFacade.debug("Disk cache cleared: %b", deleted);
    }

    /**
     * Stops at the first child that cannot be deleted and returns false, leaving the remaining
     * files in place. Otherwise the emptied directory itself is deleted last, and its result is
     * returned.
     */
    private boolean deleteRecursively(File file) {
        boolean success = true;
        if (file.isDirectory()) {
            for (String child : file.list()) {
                success = deleteRecursively(new File(file, child));
                if (!success) {
                    return false;
                }
            }
        }

        return file.delete();
    }
}
