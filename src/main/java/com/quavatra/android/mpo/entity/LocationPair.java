/*
 * A Pair of two Location values with the element types fixed, adding nothing beyond the Pair
 * constructor.
 */
package com.quavatra.android.mpo.entity;

import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.common.Pair;

public class LocationPair extends Pair<Location, Location> {

    public LocationPair(Location p_first, Location p_second) {
        super(p_first, p_second);
    }

}
