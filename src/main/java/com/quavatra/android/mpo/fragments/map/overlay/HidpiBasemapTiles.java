/*
 * Builds basemap tile URLs from the inherited format, appends a query flag that selects the
 * high-density basemap, and logs each URL.
 */
package com.quavatra.android.mpo.fragments.map.overlay;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.map.overlay.TileSourceFactory;

public class HidpiBasemapTiles extends TileSourceFactory {

	@Override
	public String formatUrl(int z, int x, int y) {
		String url = super.formatUrl(z, x, y) + "?source=basemap_hidpi";
		LogFacade.debug("loading tile " + url);
		return url;

	}

}
