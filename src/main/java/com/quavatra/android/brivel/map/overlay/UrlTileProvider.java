/*
 * Supplies map tiles by asking a subclass for each tile's URL, getting the bitmap through an
 * ImageCache, and re-encoding it as PNG bytes for a Tile. createOptions wraps the provider in
 * overlay options with fade-in switched off.
 */
package com.quavatra.android.brivel.map.overlay;

import android.graphics.Bitmap;

import com.androidmapsextensions.TileOverlayOptions;
import com.quavatra.android.brivel.image.ImageCache;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;

public abstract class UrlTileProvider implements TileProvider {
	private ImageCache bitmapLoader;
	private final int tileWidth;
	private final int tileHeight;

   public abstract String getUrl(int x, int y, int z);

    /**
     * creates an UrlTileProvider.
     * 
     * @param tileWidth
     *            - width of the tile in pixels
     * @param tileHeight
     *            - height of the tile in pixels
     */
    public UrlTileProvider(int tileWidth, int tileHeight, ImageCache bitmapLoader) {
        super();
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.bitmapLoader = bitmapLoader;
    }

    @Override
    public Tile getTile(int x, int y, int z) {
        byte[] image = renderTile(x, y, z);
        // Reports half the configured pixel size as the tile's dimensions, so 512 becomes 256. The
        // method returns null when no bitmap was obtained.
        return (image != null) ? new Tile(this.tileWidth / 2, this.tileHeight / 2, image)
                : null;
    }

    private byte[] renderTile(final int x, final int y, final int z) {

        String urlString = getUrl(x, y, z);
        // The bitmap is taken straight from the image cache on each tile request, and a null
        // result gives no tile.
        Bitmap image = bitmapLoader.getBitmap(urlString);
        if (image == null) {
            return null;
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 does not change the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        }
    }
    
    public TileOverlayOptions createOptions() {
		return new TileOverlayOptions().tileProvider(this).fadeIn(false);
    }
}
