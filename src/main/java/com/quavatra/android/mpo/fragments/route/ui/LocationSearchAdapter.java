/*
 * Backs the location search list with fixed header rows, a delete-header row and the stored search
 * history below them. The constructor picks two or three header rows and starts an asynchronous
 * history load, which fills the underlying item list when it finishes. Positions are shifted by
 * headerCount + 1 to reach those items. The trash icon on the delete-header row toggles a mode
 * flag; that flag shows or hides a delete button on every history row, and the button removes the
 * entry from both the store and the list.
 */
package com.quavatra.android.mpo.fragments.route.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.android.brivel.base.util.CompatAsyncTask;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.entity.MyCurrentLocation;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.ui.BaseListAdapter;
import com.quavatra.android.salzburgag.R;

import java.util.List;

public class LocationSearchAdapter extends BaseListAdapter  {

	/**
	 * Switches history rows between showing and hiding their delete button; see toggleDeleteMode.
	 */
	public enum LocationListMode {
		delete, normal
	}
	
	/**
	 * Maximum number of history entries requested from the store on each load.
	 */
	private int historyLimit = 25;
	
	private LocationListMode listMode = LocationListMode.normal;
	
	/**
	 * Keeps a header row's views so a recycled row skips the findViewById lookups.
	 */
	static class HeaderRowHolder {
		TextView text;
		ImageView icon;

		public HeaderRowHolder(View view) {
			text = (TextView) view.findViewById(R.id.ft_mpo_route_search_location_header_row_text);
			icon = (ImageView) view.findViewById(R.id.ft_mpo_route_search_location_header_row_icon);
		}
	}

	static class DeleteHeaderHolder {
		ImageView trashIcon;

		public DeleteHeaderHolder(View view) {
			trashIcon = (ImageView) view.findViewById(R.id.ft_mpo_route_search_location_headerdelete_row_trashbin_iv);
		}
	}

	static class LocationRowHolder {
		TextView title;
		TextView description;
		ImageView icon;
		ImageView deleteButton;

		public LocationRowHolder(View view) {
			title = (TextView) view.findViewById(R.id.ft_mpo_route_search_location_row_title);
			description = (TextView) view.findViewById(R.id.ft_mpo_route_search_location_row_description);
			icon = (ImageView) view.findViewById(R.id.ft_mpo_route_search_location_row_icon);
			deleteButton = (ImageView) view.findViewById(R.id.ft_mpo_route_search_location_row_delete_iv);
		}
	}

	private Context context;
	
	LayoutInflater inflater;
	/**
	 * Parallel arrays: entry i gives the label and the icon of the header row at position i, so
	 * both must keep the same length and order.
	 */
	private final int[] headerTextIds;
	private final int[] headerIconIds;
	/**
	 * Number of header rows; the delete-header row sits at this position and history items start
	 * one after it.
	 */
	public final int headerCount;

	public LocationSearchAdapter(Context context, boolean showCurrentLocation) {
		super(context, 0);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadHistory();
		if (showCurrentLocation) {
			headerTextIds = new int[] {
					R.string.ft_mpo_route_search_header_currentlocation,
					R.string.ft_mpo_route_search_header_fromplans,
					R.string.ft_mpo_route_search_header_frommap
					};
			headerIconIds = new int[] {
					R.drawable.ft_mpo_icon_location,
					R.drawable.ft_mpo_icon_lines,
					R.drawable.ft_mpo_icon_set_pin
			};
			
		} else {
			headerTextIds = new int[] {
					R.string.ft_mpo_route_search_header_fromplans,
					R.string.ft_mpo_route_search_header_frommap
					};
			headerIconIds = new int[] {
					R.drawable.ft_mpo_icon_lines,
					R.drawable.ft_mpo_icon_set_pin
			};
		}
		// Example: with the current-location header, headerCount is 3, so positions 0 to 2 are
		// headers, 3 is the delete-header row and 4 is the first history entry.
		headerCount = headerTextIds.length;
	}
	
	private void loadHistory() {
		// Emptying the list first means that, until the load returns, only the headers and the
		// delete-header row are shown.
		clearItems();
		// Reads up to historyLimit entries from the store in doInBackground and appends them to
		// the item list in onPostExecute.
		new CompatAsyncTask<Void, Void, List<Location>>() {

			@Override
			protected List<Location> doInBackground(Void... params) {
				return loadLocations(params);
			}

			@Override
			protected void onPostExecute(List<Location> result) {
				showLocations(result);
			}

			protected List<Location> loadLocations(Void... params) {
				return FavoritesStore.getSearchLocationHistory(
						historyLimit);
			}

			protected void showLocations(List<Location> result) {
				LocationSearchAdapter.this.addItems(result);
			}
			
		}.startTask();
	}

	// row ids
	@Override
	public int getViewTypeCount() {
		// Three layouts, matching getItemViewType: 0 for history rows, 1 for header rows and 2 for
		// the delete-header row.
		return 3;
	}
	
	public void toggleDeleteMode() {
		if (listMode == LocationListMode.delete) {
			listMode = LocationListMode.normal;
		} else {
			listMode = LocationListMode.delete;
		}
		// Rebinding every row is what shows or hides the delete buttons, since getView reads
		// listMode on each bind.
		notifyDataSetChanged();
	}
	
	@Override
	public boolean isEnabled(int position) {
		// The delete-header row cannot be selected; its trash icon handles its own clicks.
		if (position == headerCount) {
			return false;
		}
		return super.isEnabled(position);
	}

	// row ids
	@Override
	public int getItemViewType(int position) {
		if (position < headerCount) {
			return 1;
		}
		if (position == headerCount) {
			return 2;
		}
		return 0;
	}

	@Override
	public int getCount() {
		// The extra 1 is the delete-header row.
		return super.getCount() + headerCount + 1;
	}

	@Override
	public Object getItem(int position) {
		return getLocation(position);
	}

	public Location getLocation(int position) {
		// Position 0 yields a new current-location entry whenever the app setting is enabled,
		// regardless of the showCurrentLocation flag given to the constructor.
		if (AppSettings.getInstance().isCurrentLocationEnabled() && position == 0) {
			return new MyCurrentLocation(getAdapterContext());
		}
		// Maps a list position to a history index: with headerCount 3, position 4 gives item 0 and
		// position 6 gives item 2.
		return (Location) super.getItem(position - (headerCount + 1));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LocationRowHolder holder;
		if (getItemViewType(position) == 0) {
			if (convertView != null) {
				// ListView passes back only a recycled view of the same view type, so the tag here
				// is a LocationRowHolder.
				holder = (LocationRowHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.ft_mpo_route_search_location_row, parent, false);
				holder = new LocationRowHolder(convertView);
				convertView.setTag(holder);
			}

			Location loc = getLocation(position);
			holder.title.setText(loc.getName());
			holder.description.setText(loc.getDescription());
			if (loc.getType().equals(Location.TYPE_STOP)) {
				holder.icon.setImageResource(R.drawable.ft_mpo_icon_stop);
				holder.icon.setContentDescription(context.getString(R.string.ft_mpo_plans_linelist_stop_cd));
			} else if (loc.getType().equals(Location.TYPE_POI)) {
				holder.icon.setImageResource(R.drawable.ft_mpo_icon_poi);
				// When the teaser is present and non-empty, it replaces the description set above;
				// if the cast or the lookup throws, the description is left as it was.
				try {
					if (((PoiLocation)loc).getTeaser() != null 
							&& ((PoiLocation)loc).getTeaser().length() > 0) {
						holder.description.setText(((PoiLocation)loc).getTeaser());
					}
				} catch (Exception e) {}
				holder.icon.setContentDescription(context.getString(R.string.ft_mpo_route_search_location_icon_poi_cd));
			} else {
				holder.icon.setImageResource(R.drawable.ft_mpo_icon_address);
				holder.icon.setContentDescription(context.getString(R.string.ft_mpo_route_search_location_icon_address_cd));
			}
			
			if (listMode == LocationListMode.delete) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				// The listener captures this bind's position and is replaced on every bind, so a
				// recycled row never deletes the entry it showed before.
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteEntry(position);
					}
				});
			} else {
				holder.deleteButton.setVisibility(View.GONE);
			}
			
		} else if (getItemViewType(position) == 2) {
			DeleteHeaderHolder deleteHolder;
			if (convertView != null) {
				deleteHolder = (DeleteHeaderHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.ft_mpo_route_search_location_header_delete_row, parent, false);
				deleteHolder = new DeleteHeaderHolder(convertView);
				convertView.setTag(deleteHolder);
			}

			deleteHolder.trashIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleDeleteMode();
				}
			});
		} else {
			HeaderRowHolder headerHolder;
			if (convertView != null) {
				headerHolder = (HeaderRowHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.ft_mpo_route_search_location_header_row, parent, false);
				headerHolder = new HeaderRowHolder(convertView);
				convertView.setTag(headerHolder);
			}

			// Header rows occupy positions 0 to headerCount - 1, so the position indexes the
			// header arrays directly.
			headerHolder.text.setText(headerTextIds[position]);
			headerHolder.icon.setImageResource(headerIconIds[position]);
		}
		return convertView;
	}

	private void deleteEntry(int position) {
		// Removes the entry from the stored history first and then from the in-memory list.
		FavoritesStore.deleteSearchLocation(getLocation(position));
		removeItem(getLocation(position));
	}

}
