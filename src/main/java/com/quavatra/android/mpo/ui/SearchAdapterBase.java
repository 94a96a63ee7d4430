/*
 * Keeps each result section in its own list and rebuilds the adapter's items from all of them
 * whenever one section changes, so a search that finishes late can't reorder or drop the others.
 * Results added with addResults go after the sections and survive section updates. Rows reuse
 * their views through a holder stored in the view tag.
 */
package com.quavatra.android.mpo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.salzburgag.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Location search results in three sections, shown in this order: local results (history,
 * favourites, contacts), stops and POIs, addresses. Each section is replaced as its search
 * finishes.
 */
public class SearchAdapterBase extends BaseListAdapter<Location> {

	/**
	 * Holds the row's child views so a recycled row skips findViewById.
	 */
	static class LocationRowHolder {
		TextView title;
		TextView description;
		ImageView icon;

		public LocationRowHolder(View view) {
			title = (TextView) view.findViewById(R.id.ft_mpo_route_search_location_row_title);
			description = (TextView) view.findViewById(R.id.ft_mpo_route_search_location_row_description);
			icon = (ImageView) view.findViewById(R.id.ft_mpo_route_search_location_row_icon);
		}
	}

	protected LayoutInflater inflater;

	private final List<Location> localResults = new ArrayList<>();
	private final List<Location> stopPoiResults = new ArrayList<>();
	private final List<Location> addressResults = new ArrayList<>();
	/**
	 * Kept apart so replace can rebuild the list with these results still at the end.
	 */
	private final List<Location> appendedResults = new ArrayList<>();

	public SearchAdapterBase(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	public void setLocalResults(List<Location> results) {
		replace(localResults, results);
	}

	public void setStopPoiResults(List<Location> results) {
		replace(stopPoiResults, results);
	}

	public void setAddressResults(List<Location> results) {
		replace(addressResults, results);
	}

	/**
	 * Appends results behind all sections.
	 */
	public void addResults(Collection<? extends Location> results) {
		appendedResults.addAll(results);
		// Added straight to the adapter without a rebuild, since appended results already sit
		// after every section.
		addItems(results);
	}

	public void clearResults() {
		localResults.clear();
		stopPoiResults.clear();
		addressResults.clear();
		appendedResults.clear();
		clearItems();
	}

	/**
	 * A null result empties the section. Example: 2 local, 3 stop and POI, 0 address and 1
	 * appended result give 6 rows in that order; a later setAddressResults with 4 results gives 10
	 * rows, the addresses between the stops and the appended one.
	 */
	private void replace(List<Location> section, List<Location> results) {
		section.clear();
		if (results != null) {
			section.addAll(results);
		}
		List<Location> all = new ArrayList<>(localResults);
		all.addAll(stopPoiResults);
		all.addAll(addressResults);
		all.addAll(appendedResults);
		setItems(all);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocationRowHolder holder;
		if (convertView != null) {
			// A recycled row already carries its holder in the tag, set when it was first
			// inflated.
			holder = (LocationRowHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.ft_mpo_route_search_location_row, parent, false);
			holder = new LocationRowHolder(convertView);
			convertView.setTag(holder);
		}

		Location location = getItem(position);
		holder.title.setText(location.getName());
		holder.description.setText(location.getDescription());
		if (Location.TYPE_STOP.equals(location.getType())) {
			holder.icon.setImageResource(R.drawable.ft_mpo_icon_stop);
			holder.icon.setContentDescription(getAdapterContext().getString(R.string.ft_mpo_route_search_location_icon_stop_cd));
		} else if (Location.TYPE_POI.equals(location.getType())) {
			holder.icon.setImageResource(R.drawable.ft_mpo_icon_poi);
			holder.icon.setContentDescription(getAdapterContext().getString(R.string.ft_mpo_route_search_location_icon_poi_cd));
		} else {
			holder.icon.setImageResource(R.drawable.ft_mpo_icon_address);
			holder.icon.setContentDescription(getAdapterContext().getString(R.string.ft_mpo_route_search_location_icon_address_cd));
		}
		return convertView;
	}
}
