/*
 * Reorders monitors so that monitors at the same stop name stay together, in their input order.
 * Groups are ordered either by name, or by the distance from a position to the stop of each
 * group's first monitor. A null list gives null. Without a position, the three-argument method
 * sorts by name. sortByDistance reverses the distance order, and maxDistance drops groups at or
 * beyond the limit.
 */
package com.quavatra.android.mpo.fragments.monitor.filter;

import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.monitor.Monitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MonitorSorter {

	/**
	*  Sort the monitors, grouped by stop, by distance to the position.
	*  Without a position the monitors are sorted by stop name instead.
	*  When sortByDistance is false the distance order is reversed.
	*/
	public static List<Monitor> sortByDistance(List<Monitor> monitors, GeoPoint position, boolean sortByDistance) {
		return (position == null) 
			? sortByStopName(monitors) 
			: sortByDistance(monitors, position, sortByDistance, Integer.MAX_VALUE);
	}

	/**
	 * The HashMap loses group order, so entries are sorted by name with String.compareTo. That
	 * comparison is case-sensitive, so "Zoo" comes before "airport".
	 */
	private static List<Monitor> sortByStopName(List<Monitor> monitors) {
		List<Monitor> results = null;
		if (monitors != null) {
			results = new ArrayList<Monitor>();
			Map<String, List<Monitor>> map = new HashMap<String, List<Monitor>>();
			for (Monitor monitor : monitors) {
				String key = monitor.getLocationStop().getName();
				if (!map.containsKey(key)) {
					map.put(key, new ArrayList<Monitor>());
				}
				map.get(key).add(monitor);
			}
			
			List<Map.Entry<String, List<Monitor>>> list = new ArrayList<Map.Entry<String, List<Monitor>>>(map.entrySet());
			Collections.sort( list, new Comparator<Map.Entry<String, List<Monitor>>>() {
				public int compare( Map.Entry<String, List<Monitor>> lh, Map.Entry<String, List<Monitor>> rh) {
					return lh.getKey().compareTo(rh.getKey());
				}
			});
			
			for (Map.Entry<String, List<Monitor>> item : list) {
				results.addAll(item.getValue());
			}
		}
		return results;
	}

	public static List<Monitor> sortByDistance(List<Monitor> monitors, GeoPoint position, boolean sortByDistance, int maxDistance) {
		List<Monitor> results = null;
		if (monitors != null) {
			results = new ArrayList<Monitor>();

			// group by stop name
			Map<String, List<Monitor>> map = new HashMap<String, List<Monitor>>();
			for (Monitor monitor : monitors) {
				String key = monitor.getLocationStop().getName();
				if (!map.containsKey(key)) {
					map.put(key, new ArrayList<Monitor>());
				}
				map.get(key).add(monitor);
			}

			TreeMap<Integer, List<Monitor>> sorted;
			if (sortByDistance) {
				sorted = new TreeMap<Integer, List<Monitor>>();
			} else {
				// The reversed comparator puts the farthest group first.
				sorted = new TreeMap<Integer, List<Monitor>>(Collections.reverseOrder());
			}

			for (List<Monitor> values : map.values()) {
				// The distance of the group's first monitor stands for the whole group.
				int distance = values.get(0).getLocationStop().getGeoPoint().distanceTo(position);
				// Example: two stops at 120 become 120 and 121, and a third stop at 121 becomes
				// 122. The limit below is checked against the bumped value, so with a limit of 500
				// a second stop at 499 becomes 500 and is dropped.
				while (sorted.containsKey(distance)) {
					distance++; // distances may be equal, but TreeMap keys must be unique
				}

				if(distance<maxDistance)
					sorted.put(distance, values);
			}

			// keySet iterates in the comparator's order, so the groups are added nearest first, or
			// farthest first if reversed.
			for (int key : sorted.keySet()) {
				results.addAll(sorted.get(key));
			}
		}

		return results;
	}
}
