package com.quavatra.android.mpo.fragments.favorites.util;

import com.quavatra.android.brivel.entities.route.RouteFavorite;
import com.quavatra.brivel.enums.EnumPoiType;

import java.util.Comparator;

/**
 * Orders route favorites: both ends set first, then by destination type stop, poi, address, then
 * by name.
 */
public class RouteFavoriteComparator implements Comparator<RouteFavorite>
{

	@Override
	public int compare(RouteFavorite arg0, RouteFavorite arg1) 
	{
		return compareFavorites(arg0,arg1);
	}
	
	/**
	 * No two instances are ever reported equal.
	 */
	@Override
    public boolean equals(Object object) {
        return false;
    }

	@Override
	public int hashCode() {
		return 0;
	}

	
	public int compareFavorites(RouteFavorite favA, RouteFavorite favB)
	{	
		boolean fullA = favA.getFrom() != null && favA.getTo() != null;
		boolean fullB = favB.getFrom() != null && favB.getTo() != null;
		//Favorites with both ends set are sorted first
		if (fullA != fullB)
		{
			return fullA ? -1 : 1;
		}

		// Reaching here means both favorites have both ends set or neither has; a null to has no type.
		EnumPoiType  typ1 = favA.getTo() != null ? EnumPoiType.fromString(favA.getTo().getType()) : null;
		EnumPoiType  typ2 = favB.getTo() != null ? EnumPoiType.fromString(favB.getTo().getType()) : null;
		
		if ((typ1 == EnumPoiType.stop && typ2 != EnumPoiType.stop) ||
			(typ1 == EnumPoiType.poi && typ2 == EnumPoiType.address))
		{
			return -1;
		}
		
		if ((typ2 == EnumPoiType.stop && typ1 != EnumPoiType.stop) ||
			(typ2 == EnumPoiType.poi && typ1 == EnumPoiType.address))
		{
			return 1;
		}
		
		//Favorites of the same type are sorted alphabetically
		if (typ1 == typ2)
		{
			// Favorites of the same type with a missing name compare as equal.
			if (favA.getTo() != null && favB.getTo() != null && favA.getTo().getName() != null && favB.getTo().getName() != null)
			{
				return favA.getTo().getName().compareToIgnoreCase(favB.getTo().getName());
			}
		}
		
		return 0;
	}
   
}
