package com.quavatra.android.salzburgag;

import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.map.overlay.TileSourceFactory;
import com.quavatra.android.mpo.exception.MapSettings;
import com.quavatra.android.salzburgag.map.CustomTileSource;

public class MapConfig extends MapSettings {
    /**
     * @return  a custom instance of a {@link TileSourceFactory}
     */
    @Override
    public TileSourceFactory createTileSourceFactory() {
        return new CustomTileSource();
    }

    /**
     * @return  the default center point
     */
    @Override
    public GeoPoint getDefaultCenter() {
        // The values are passed in the order 13.05643, 47.80281; which one is latitude depends on
        // GeoPoint's constructor.
        return new GeoPoint(13.05643, 47.80281);
    }

    /**
     * @return  whether to show the copyright information or not
     */
    @Override
    public boolean showsCopyright() {
        return false;
    }

    /**
     * Width and height are both 256 px and should match the tiles the tile source returns.
     */
    @Override
    public int getTileWidth() {
        return 256;
    }

    @Override
    public int getTileHeight() {
        return 256;
    }
}
