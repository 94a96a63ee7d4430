package com.quavatra.android.brivel.map.overlay;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Filter on camera changes, e.g. to react only within some zoom range.
 */
public interface CameraFilter {
	/**
	 * @return whether or not to accept the event / the zoom level
	 */
	public boolean accept(CameraPosition camera);
}
