/*
 * Decides whether a location may be kept as a favorite. Stops and POIs qualify, addresses qualify
 * only without a dynLoc attribute (a null attribute map counts as none), and null or any other
 * type does not.
 */
package com.quavatra.android.mpo.fragments.favorites.util;

import com.quavatra.android.brivel.entities.common.Location;

public class LocationFilter {

    public LocationFilter() {}
    
    public static boolean isFavoriteLocation(Location location)
    {
    	if ((location != null && location.getType().equals(Location.TYPE_STOP)) || 
    			(location != null && location.getType().equals(Location.TYPE_POI)) ||
    			(location != null && location.getType().equals(Location.TYPE_ADDRESS) && 
    					(location.getAttributes() == null || !location.getAttributes().containsKey("dynLoc")) 
    			))
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
}
