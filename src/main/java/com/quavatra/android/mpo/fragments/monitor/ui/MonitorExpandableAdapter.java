/*
 * Builds an expandable list with three fixed groups: monitor rows in group 0, nearby stops in
 * group 1 and nearby points of interest in group 2. Callers fill the three lists through the clear
 * and add methods and set the loading flag and user location. None of these mutators notify the
 * list, so the caller must refresh it afterwards. For groups 1 and 2, getChildType and
 * getChildView both give the last entry its own layout, so the two methods must choose the same
 * branch for every position. Stop and POI rows share one holder and show a compass only when both
 * the user location and the item's geo point are known.
 */
package com.quavatra.android.mpo.fragments.monitor.ui;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.image.ImageCacheHolder;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.exception.ImageUrls;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRow;
import com.quavatra.android.mpo.ui.CompassView;
import com.quavatra.android.salzburgag.R;

import java.util.ArrayList;
import java.util.List;

public class MonitorExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Each constant's ordinal is a child view type returned by getChildType, and getChildTypeCount
	 * returns the number of constants (seven), so reordering or adding constants changes which
	 * recycled views are reused for which rows.
	 */
	public enum RowType {
		MONITORLINEHEADER, MONITORLINE, MONITORLINESPECIALTEXT, LOCATIONSTOPS, LOCATIONPOIS, LASTLOCATION, LASTLOCATIONPOI
	}

	Context context;
	LayoutInflater inflater;
	private List<MonitorRow> lines = new ArrayList<MonitorRow>();
	private List<com.quavatra.android.brivel.entities.common.Location> locations = new ArrayList<com.quavatra.android.brivel.entities.common.Location>();
	private List<PoiLocation> pois = new ArrayList<PoiLocation>();
	/**
	 * Only chooses which loading text the stops header shows; the POI group is filled and shown
	 * whatever this holds.
	 */
	private boolean includePois;
	private Location userLocation;
	/**
	 * While true and no stops are present, the group 1 header shows a loading text instead of
	 * being hidden.
	 */
	private boolean loading;

	public MonitorExpandableAdapter(Context context) {
		this(context, true);
	}

	public MonitorExpandableAdapter(Context context, boolean includePois) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.includePois = includePois;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	public void clearLocations() {
		locations.clear();
	}

	public void addLocations(List<com.quavatra.android.brivel.entities.common.Location> locations) {
		this.locations.addAll(locations);
	}

	public void clearPois() {
		pois.clear();
	}

	public void addPois(List<PoiLocation> pois) {
		this.pois.addAll(pois);
	}

	public void clearLines() {
		lines.clear();
	}

	public void addLines(List<MonitorRow> lines) {
		this.lines.addAll(lines);
	}

	public void addLine(MonitorRow line) {
		this.lines.add(line);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Group positions other than 0, 1 and 2 yield null.
		Object obj = null;
		switch (groupPosition) {
			case 0:
				obj = lines.get(childPosition);
				break;
			case 1:
				obj = locations.get(childPosition);
				break;
			case 2:
				obj = pois.get(childPosition);
				break;
		}
		return obj;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// Encodes both positions in one number, e.g. group 2, child 5 gives 2005; two IDs collide
		// only if a group holds 1000 or more children, and hasStableIds reports false anyway.
		return groupPosition * 1000 + childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View resultView = null;
		switch (groupPosition) {
			case 0:
				resultView = buildLineView(childPosition, convertView, parent);
				break;
			case 1:
				// The last stop gets its own layout: with three stops, children 0 and 1 use
				// buildLocationView and child 2 uses buildLastLocationView.
				if (childPosition < (locations.size() - 1)) {
					resultView = buildLocationView(childPosition, convertView, parent);
				} else {
					resultView = buildLastLocationView(childPosition, convertView, parent);
				}
				break;
			case 2:
				if (childPosition < (pois.size() - 1)) {
					resultView = buildPoiView(childPosition, convertView, parent);
				} else {
					resultView = buildLastPoiView(childPosition, convertView, parent);
				}
				break;
			default:
				// An empty placeholder view is returned for any group beyond the three known ones.
				resultView = new View(context);
				break;
		}
		return resultView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size = 0;
		switch (groupPosition) {
			case 0:
				size = lines.size();
				break;
			case 1:
				size = locations.size();
				break;
			case 2:
				size = pois.size();
				break;
		}
		return size;
	}

	@Override
	public int getChildTypeCount() {
		return RowType.values().length;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		int result = -1;
		if (groupPosition == 0) {
			// Each type check is guarded by the list size; a row that is neither a header nor
			// special traffic, or an out-of-range position, falls back to a plain line type.
			if (childPosition < lines.size() && lines.get(childPosition).getRowType() == MonitorRow.MonitorRowType.TYPE_HEADER) {
				result = RowType.MONITORLINEHEADER.ordinal();
			} else if (childPosition < lines.size() && lines.get(childPosition).getRowType() == MonitorRow.MonitorRowType.TYPE_SPECIALTRAFFIC) {
				result = RowType.MONITORLINESPECIALTEXT.ordinal();
			} else {
				result = RowType.MONITORLINE.ordinal();
			}
		} else if (groupPosition == 1) {
			if (childPosition < (locations.size() - 1)) {
				result = RowType.LOCATIONSTOPS.ordinal();
			} else {
				result = RowType.LASTLOCATION.ordinal();
			}
		} else {
			if (childPosition < (pois.size() - 1)) {
				result = RowType.LOCATIONPOIS.ordinal();
			} else {
				result = RowType.LASTLOCATIONPOI.ordinal();
			}
		}
		return result;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Groups carry no data object; getGroupView builds each header from the group position
		// alone.
		return null;
	}

	@Override
	public int getGroupCount() {
		// All three groups always exist, even when their lists are empty; empty groups hide the
		// header title instead.
		return 3;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		HeaderHolder holder;
		// A recycled header view already carries its holder as a tag, so no new lookups are
		// needed.
		if (convertView != null) {
			holder = (HeaderHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.ft_mpo_monitor_header_row, parent, false);
			holder = new HeaderHolder(convertView);
			convertView.setTag(holder);
		}

		switch (groupPosition) {
			case 0:
				// The monitor group never shows a title.
				holder.title.setVisibility(View.GONE);
				break;
			case 1:
				holder.title.setVisibility(View.VISIBLE);
				// Group 1 header: shows the stations title when stops exist, a loading text while
				// loading with no stops, and is hidden otherwise.
				if (locations.size() > 0) {
					holder.title.setText(context.getString(R.string.ft_mpo_monitor_root_stations_nearby));
					holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_mpo_title_icon_location, 0, 0, 0);
				} else {
					if (loading) {
						int loadingRes = R.string.ft_mpo_monitor_root_loading_stops_and_pois_nearby;
						if (!includePois) {
							loadingRes = R.string.ft_mpo_monitor_root_loading_stops_nearby;
						}
						holder.title.setText(loadingRes);
						holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_mpo_title_icon_location, 0, 0, 0);
					} else {
						holder.title.setVisibility(View.GONE);
					}
				}
				break;
			case 2:
				// The POI header appears only once at least one POI is present.
				if (pois.size() > 0) {
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(context.getString(R.string.ft_mpo_monitor_root_pois_nearby));
					holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_mpo_title_icon_location, 0, 0, 0);
				} else {
					holder.title.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	private View buildLineView(int position, View convertView, ViewGroup parent) {
		// Each monitor row builds its own view; the adapter passes the current user location so
		// the row can use it.
		return lines.get(position).createViewWithLocation(context, inflater, convertView, parent, true, userLocation);
	}

	/**
	 * Erstellt eine View fuer eine Haltestelle in der Naehe.
	 *
	 * @param position
	 *            Index des anzuzeigenden Eintrags
	 * @param convertView
	 *            vorhanden View, wenn gueltig
	 * @return View fuer den Eintrag
	 */
	public View buildLocationView(int position, View convertView, ViewGroup parent) {
		LocationHolder holder;

		if (convertView != null) {
			holder = (LocationHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.ft_mpo_monitor_root_location_row, parent, false);
			holder = new LocationHolder(convertView);
			convertView.setTag(holder);
		}
		com.quavatra.android.brivel.entities.common.Location item = locations.get(position);
		holder.description.setText(item.getDescription());
		holder.title.setText(item.getName());

		// The compass is hidden explicitly otherwise, so a recycled view does not keep the arrow
		// from its previous stop.
		if (userLocation != null && item.getGeoPoint() != null) {
			holder.compass.setLocations(userLocation, item.getGeoPoint().toAndroidLocation());
			holder.compass.setVisibility(View.VISIBLE);
		} else {
			holder.compass.setVisibility(View.GONE);
		}

		// Favourite stops get the selected-favourite icon instead of the plain stop icon.
		if (FavoritesStore.isMonitorFavorite(item)) {
			holder.icon.setImageResource(R.drawable.ft_mpo_icon_fav_selected);
		} else {
			holder.icon.setImageResource(R.drawable.ft_mpo_icon_stop);
		}
		holder.icon.setContentDescription(context.getString(R.string.ft_mpo_route_search_location_icon_stop_cd));

		return convertView;
	}

	/**
	 * Identical to buildLocationView except for the inflated layout; the different row type keeps
	 * these views in their own recycling bucket.
	 */
	public View buildLastLocationView(int position, View convertView, ViewGroup parent) {
		LocationHolder holder;

		if (convertView != null) {
			holder = (LocationHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.ft_mpo_monitor_root_last_location_row, parent, false);
			holder = new LocationHolder(convertView);
			convertView.setTag(holder);
		}
		com.quavatra.android.brivel.entities.common.Location item = locations.get(position);
		holder.description.setText(item.getDescription());
		holder.title.setText(item.getName());

		if (userLocation != null && item.getGeoPoint() != null) {
			holder.compass.setLocations(userLocation, item.getGeoPoint().toAndroidLocation());
			holder.compass.setVisibility(View.VISIBLE);
		} else {
			holder.compass.setVisibility(View.GONE);
		}

		if (FavoritesStore.isMonitorFavorite(item)) {
			holder.icon.setImageResource(R.drawable.ft_mpo_icon_fav_selected);
		} else {
			holder.icon.setImageResource(R.drawable.ft_mpo_icon_stop);
		}
		holder.icon.setContentDescription(context.getString(R.string.ft_mpo_route_search_location_icon_stop_cd));

		return convertView;
	}

	public View buildPoiView(int position, View convertView, ViewGroup parent) {
		LocationHolder holder;

		if (convertView != null) {
			holder = (LocationHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.ft_mpo_monitor_root_poi_location_row, parent, false);
			holder = new LocationHolder(convertView);
			convertView.setTag(holder);
		}
		// POIs are read through the common Location type and cast back to PoiLocation for their
		// description and icon.
		com.quavatra.android.brivel.entities.common.Location item = pois.get(position);
		String description = ((PoiLocation) item).getDescription();
		// Unlike stop rows, a missing or empty POI description hides the description view.
		if (description != null && description.length() > 0) {
			holder.description.setText(description);
			holder.description.setVisibility(View.VISIBLE);
		} else {
			holder.description.setVisibility(View.GONE);
		}

		holder.title.setText(item.getName());

		if (userLocation != null && item.getGeoPoint() != null) {
			holder.compass.setLocations(userLocation, item.getGeoPoint().toAndroidLocation());
			holder.compass.setVisibility(View.VISIBLE);
		} else {
			holder.compass.setVisibility(View.GONE);
		}
		// The icon URL is built from the POI's icon value and shown through the shared
		// ImageCacheHolder instance.
		ImageCacheHolder.getInstance().display(ImageUrls.getIconUrl(((PoiLocation) item).getIcon()), holder.icon);
		holder.icon.setContentDescription(context.getString(R.string.ft_mpo_route_search_location_icon_poi_cd));
		return convertView;
	}

	public View buildLastPoiView(int position, View convertView, ViewGroup parent) {
		LocationHolder holder;

		if (convertView != null) {
			holder = (LocationHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.ft_mpo_monitor_root_last_poi_location_row, parent, false);
			holder = new LocationHolder(convertView);
			convertView.setTag(holder);
		}
		com.quavatra.android.brivel.entities.common.Location item = pois.get(position);
		String description = ((PoiLocation) item).getDescription();
		if (description != null && description.length() > 0) {
			holder.description.setText(description);
			holder.description.setVisibility(View.VISIBLE);
		} else {
			holder.description.setVisibility(View.GONE);
		}

		holder.title.setText(item.getName());

		if (userLocation != null && item.getGeoPoint() != null) {
			holder.compass.setLocations(userLocation, item.getGeoPoint().toAndroidLocation());
			holder.compass.setVisibility(View.VISIBLE);
		} else {
			holder.compass.setVisibility(View.GONE);
		}
		// Differs from buildPoiView only in the inflated layout and the extra argument passed to
		// getIconUrl.
		ImageCacheHolder.getInstance().display(ImageUrls.getIconUrl(((PoiLocation) item).getIcon(), 100), holder.icon);
		holder.icon.setContentDescription(context.getString(R.string.ft_mpo_route_search_location_icon_poi_cd));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean isEmpty() {
		// Always reports non-empty, so an AdapterView's empty view never appears because of this
		// adapter; hasItems reports whether any group has entries.
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}

	/**
	 * Caches the title view of a group header row for reuse through the view tag.
	 */
	class HeaderHolder {

		private final TextView title;

		public HeaderHolder(View view) {
			this.title = (TextView) view.findViewById(R.id.ft_mpo_monitor_row_root_header_title_tv);
		}
	}

	/**
	 * Shared by all four stop and POI layouts, so each of those layouts must contain these four
	 * view IDs.
	 */
	class LocationHolder {
		TextView title;
		TextView description;
		ImageView icon;
		CompassView compass;

		public LocationHolder(View view) {
			this.title = (TextView) view.findViewById(R.id.ft_mpo_monitor_row_location_title);
			this.description = (TextView) view.findViewById(R.id.ft_mpo_monitor_row_location_description);
			this.icon = (ImageView) view.findViewById(R.id.ft_mpo_monitor_row_location_icon);
			compass = (CompassView) view.findViewById(R.id.ft_mpo_monitor_row_location_compass_cv);
		}
	}

	/**
	 * Takes effect only when rows are bound again; no refresh is triggered here.
	 */
	public void setUserLocation(Location location) {
		userLocation = location;
	}

	public boolean hasItems() {
		// True as soon as any of the three groups holds at least one entry.
		return ((lines != null && lines.size() > 0) || (pois != null && pois.size() > 0) || (locations != null && locations
				.size() > 0));
	}
}
