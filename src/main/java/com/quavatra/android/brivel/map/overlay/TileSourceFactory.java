/*
 * Creates a tile overlay whose tiles are loaded from URLs built from MapConfig's template, with
 * the arguments filled in as zoom, x, y, and whose zoom limits also come from MapConfig.
 */
package com.quavatra.android.brivel.map.overlay;

import android.content.Context;

import com.androidmapsextensions.TileOverlayOptions;
import com.quavatra.android.brivel.map.MapConfig;

public class TileSourceFactory {
	
	public String formatUrl(int x, int y, int zoom) {
		return String.format(MapConfig.getInstance().getTileUrlTemplate(), zoom, x, y);
	}
	
	public int getMinZoom() {
		return MapConfig.getInstance().getMinZoom();
	}
	
    public int getMaxZoom() {
    	return MapConfig.getInstance().getTileMaxZoom();
	}
	
	public TileOverlayOptions createTileOverlay(Context ctx) {
		MapConfig config = MapConfig.getInstance();
		// The anonymous provider calls back into formatUrl, so a subclass that overrides formatUrl
		// changes the tile URLs.
		return new UrlTileProvider(config.getTileHeight(), config.getTileWidth(), config.getImageCache(ctx)) {
			@Override
			public String getUrl(int x, int y, int zoom) {
				return formatUrl(x, y, zoom);
			}
		}.createOptions();
	}
}
