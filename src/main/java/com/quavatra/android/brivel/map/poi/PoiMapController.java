/*
 * Extends MapController to hold the clustering settings and flag that the POI map fragments read,
 * and applies the settings to a map.
 */
package com.quavatra.android.brivel.map.poi;

import com.androidmapsextensions.ClusteringSettings;
import com.androidmapsextensions.GoogleMap;
import com.quavatra.android.brivel.map.MapController;

class PoiMapController extends MapController {
	ClusteringSettings clusterOptions;
	boolean clusteringEnabled;

	PoiMapController(ControllerCallback callback) {
		super(callback);
	}

	/**
	 * Does nothing when either argument is null, so clusterOptions keeps its earlier value.
	 */
	void attachClusterer(GoogleMap googleMap, ClusteringSettings options) {
		if ((googleMap != null) && (options != null)) {
			this.clusterOptions = options;
			googleMap.setClustering(options);
		}
	}

}
