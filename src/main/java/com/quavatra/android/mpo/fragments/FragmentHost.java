/*
 * Callbacks a location-picking fragment calls on its host: where the result goes, the chosen
 * location or line location, dismissal and loading state.
 */
package com.quavatra.android.mpo.fragments;

import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.stopandline.Line;

/**
 * An activity that lets the user pick a location in its fragments and takes the chosen one.
 */
public interface FragmentHost {

	/**
	 * Where the chosen location goes ("monitor", "route_from", "feedback" ...).
	 */
	String getResultLocation();

	void onLocationChosen(Location location);

	void onLineLocationChosen(Line line, Location location);

	void onDismissed();

	void onLoadingChanged(boolean loading);
}
