/*
 * Runs the inherited favorites, history and contacts lookup in the background, then, unless
 * cancelled, copies the found locations into the owning LocationSearch, clears its searching flag
 * and notifies the listener with the LOCAL target.
 */
package com.quavatra.android.mpo.locationsearch;

import android.content.Context;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.common.Location;

import java.util.EnumSet;
import java.util.List;

/**
 * This async task searches accross the favorites and the location history.
 */
class LocalSearchTask extends LocationSearch.SearchTask {

    final LocationSearch outer;

	LocalSearchTask(LocationSearch outer, EnumSet sources, Context context) {
        // SearchTask is an inner class of LocationSearch, so its constructor must be called on an
        // enclosing instance.
        outer.super(sources, context);
        this.outer = outer;
    }

    @Override
    protected void onPostExecute(List<Location> locations) {
		setResults(locations);
	}

	@Override
	protected void setResults(List<Location> localLocations) {
		// A cancelled task publishes nothing, so a superseded query cannot overwrite newer
		// results.
		if (isCancelled()) {
			return;
		}

        outer.searching = false;
		outer.localLocations.clear();
		if (localLocations != null) {
			outer.localLocations.addAll(localLocations);
		}

		LogFacade.debug(">>> local found locations: " + outer.localLocations.size());
        outer.notifyListener(LocationSearch.SearchTarget.LOCAL);
    }

}
