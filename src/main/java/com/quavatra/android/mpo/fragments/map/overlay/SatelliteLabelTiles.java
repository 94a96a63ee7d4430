/*
 * Builds tile URLs from the inherited format with a query flag that selects the satellite label
 * layer.
 */
package com.quavatra.android.mpo.fragments.map.overlay;

import com.quavatra.android.brivel.map.overlay.TileSourceFactory;

public class SatelliteLabelTiles extends TileSourceFactory {

	@Override
	public String formatUrl(int z, int x, int y) {
			return super.formatUrl(z, x, y) + "?source=wienat_satlabel";
	}

}
