/*
 * Turns route line icons into map BitmapDescriptors, keyed by the URL that MapConfig builds for
 * each route. A hit in the in-memory LRU cache is passed to the callback at once. A miss is
 * fetched through MapConfig's image cache, converted, stored and then passed on. On a null URL or
 * a failed fetch the callback is never called, and a failed fetch is only logged.
 */
package com.quavatra.android.brivel.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.route.RouteLine;
import com.quavatra.android.brivel.util.MarkerLoadListener;
import com.quavatra.android.brivel.map.MapConfig;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class IconCache {
	public static interface IconCallback {
		public void onIconReady(BitmapDescriptor icon);
	}

	/**
	 * Every entry weighs 1 whatever its bitmap size, so the limit of 10 counts icons, not bytes.
	 */
	private final LruCache<String, BitmapDescriptor> cache = new LruCache<String, BitmapDescriptor>(10) {
		@Override
		protected int sizeOf(String key, BitmapDescriptor value) {
			return weigh(key, value);
		}

		protected int weigh(String key, BitmapDescriptor value) {
			return 1;
		}
	};

	/**
	 * An existing entry for the same URL is kept rather than replaced, so two overlapping
	 * downloads leave the first stored descriptor in place.
	 */
	private void putIcon(String url, BitmapDescriptor bitmap) {
		if (getIcon(url) == null) {
			cache.put(url, bitmap);
		}
	}

	private BitmapDescriptor getIcon(String url) {
		return cache.get(url);
	}

	private final Context context;

	public IconCache(Context context) {
		this.context = context;
	}

	public void loadRouteIcon(final RouteLine route, final IconCallback callback) {
		String url = MapConfig.getInstance().buildLineIconUrl(context, route);
		if (url != null) {
			BitmapDescriptor desc = getIcon(url);
			if (desc == null) {
				// we did not find it in the cache, download it.
				MapConfig.getInstance().getImageCache(context).fetch(url, new MarkerLoadListener() {

					@Override
					public void onSuccess(String url, Bitmap bitmap) {
						BitmapDescriptor desc = BitmapDescriptorFactory.fromBitmap(bitmap);
						// Stores the descriptor under the URL the listener reports, and the
						// callback gets it even if an entry already existed.
						putIcon(url, desc);
						callback.onIconReady(desc);
					}

					@Override
					public void onError(String url, Throwable e) {
						LogFacade.error(e, "could not load icon for " + route + ": " + url);
					}

				});
			} else {
				callback.onIconReady(desc);
			}
		}
	}
}
