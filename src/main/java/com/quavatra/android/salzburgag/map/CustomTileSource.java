/*
 * Takes the base factory's tile URL, appends a source query parameter, logs the result at debug
 * level and returns it.
 */
package com.quavatra.android.salzburgag.map;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.map.overlay.TileSourceFactory;

public class CustomTileSource extends TileSourceFactory{
    //- requests the hidpi basemap tiles
    @Override
    public String formatUrl(int zoom, int col, int row) {
        String url = super.formatUrl(zoom, col, row) + "?source=basemap_hidpi";
        LogFacade.debug("loading tile " + url);

        return url;
    }
}
