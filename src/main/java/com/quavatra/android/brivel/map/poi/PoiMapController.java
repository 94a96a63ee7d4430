package com.quavatra.android.brivel.map.poi;

import com.androidmapsextensions.c_2;
import com.androidmapsextensions.e;
import com.quavatra.android.brivel.map.MapController;

class PoiMapController extends MapController {
	c_2 clusterOptions;
	boolean clusteringEnabled;

	PoiMapController(ControllerCallback callback) {
		super(callback);
	}

	/**
	 * Does nothing if either argument is null; otherwise the options are kept and applied to the
	 * map.
	 */
	void attachClusterer(e googleMap, c_2 options) {
		if ((googleMap != null) && (options != null)) {
			this.clusterOptions = options;
			googleMap.a(options);
		}
	}

}
