/*
 * Lists route search choices: a fixed set of header rows, then one row holding a trash icon, then
 * the stored stop history loaded in the background from FavoritesStore. The stored entries sit in
 * the base adapter, and every position above the headers is shifted by headerCount + 1 to reach
 * them. Tapping the trash icon toggles delete mode, which shows a delete icon on each history row.
 * Tapping a delete icon removes that entry from the store and from the adapter.
 */
package com.quavatra.android.mpo.fragments.monitor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.android.brivel.base.util.CompatAsyncTask;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.ui.BaseListAdapter;
import com.quavatra.android.salzburgag.R;

import java.util.List;

public class RouteSearchAdapter extends BaseListAdapter {
	/**
	 * Parallel arrays indexed by header row position; headerCount is taken from their length, so
	 * both must stay the same size.
	 */
	private final int[] headerTitles;
	private final int[] headerIcons;
	public final int headerCount;
	LayoutInflater inflater;
	private Context context;
	/**
	 * Upper bound passed to the history query.
	 */
	private int maxLocations = 25;
	private ListMode mode = ListMode.normal;

	public enum ListMode {
		delete, normal
	}

	public RouteSearchAdapter(Context context) {
		super(context, 0);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadStops();

		headerTitles = new int[] { R.string.ft_mpo_route_search_header_fromplans, R.string.ft_mpo_route_search_header_frommap };
		headerIcons = new int[] { R.drawable.ft_mpo_icon_lines, R.drawable.ft_mpo_icon_set_pin };
		headerCount = headerTitles.length;
	}

	@Override
	public boolean isEnabled(int position) {
		// The trash row at index headerCount is not selectable; its icon handles clicks itself.
		if (position == headerCount) {
			return false;
		}
		return super.isEnabled(position);
	}

	private void loadStops() {
		clearItems();
		(new CompatAsyncTask() {
			@Override
			protected Object doInBackground(Object[] o) {
				return loadStopsInBackground((Void[]) o);
			}

			@Override
			protected void onPostExecute(Object o) {
				onLoaded((List<Location>) o);
			}

			protected List<com.quavatra.android.brivel.entities.common.Location> loadStopsInBackground(final Void... params) {
				return FavoritesStore.getSearchLocationHistoryByType(maxLocations, "stop");
			}

			protected void onLoaded(List<com.quavatra.android.brivel.entities.common.Location> result) {
				addLocations(result);
			}
		}).startTask(new Void[0]);
	}

	public void addLocations(List<com.quavatra.android.brivel.entities.common.Location> locations) {
		for (com.quavatra.android.brivel.entities.common.Location location : locations) {
			addItem(location);
		}
	}

	@Override
	public Object getItem(int position) {
		return getLocation(position);
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is a history row, 1 a fixed header and 2 the trash row; each type has its own
		// holder class, so the tag casts in getView always match.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		int result = -1;
		// With two headers, positions 0 and 1 are headers, 2 is the trash row and 3 onward are
		// history rows.
		if (position < headerCount) {
			result = 1;
		} else if (position == headerCount) {
			result = 2;
		} else {
			result = 0;
		}
		return result;
	}

	@Override
	public int getCount() {
		// Adds the headers and the trash row, e.g. four stored entries give 4 + 2 + 1 = 7 rows.
		return super.getCount() + headerCount + 1;
	}

	public Location getLocation(int position) {
		// Converts a list position to a base item index, e.g. position 3 becomes item 0 with two
		// headers.
		return (Location) super.getItem(position - (headerCount + 1));
	}

	public void toggleDeleteMode() {
		if (mode == ListMode.delete) {
			mode = ListMode.normal;
		} else {
			mode = ListMode.delete;
		}
		// Rebinding is needed so every visible history row shows or hides its delete icon.
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			RouteLocationHolder holder;

			if (convertView != null) {
				holder = (RouteLocationHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.ft_mpo_route_search_location_row, parent, false);
				holder = new RouteLocationHolder(convertView);
				convertView.setTag(holder);
			}
			Location item = getLocation(position);
			holder.title.setText(item.getName());
			holder.description.setText(item.getDescription());

			// Any type other than a stop is shown with the address icon.
			if (item.getType().equals(Location.TYPE_STOP)) {
				holder.icon.setImageResource(R.drawable.ft_mpo_icon_stop);
				holder.icon.setContentDescription(context.getString(R.string.ft_mpo_plans_linelist_stop_cd));
			} else {
				holder.icon.setImageResource(R.drawable.ft_mpo_icon_address);
				holder.icon.setContentDescription(context.getString(R.string.ft_mpo_route_search_location_icon_address_cd));
			}

			if (mode == ListMode.delete) {
				holder.deleteIcon.setVisibility(View.VISIBLE);
				// The listener is set again on every bind and captures the current position, so a
				// recycled view deletes the row it now shows.
				holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						deleteLocation(position);
					}
				});
			} else {
				holder.deleteIcon.setVisibility(View.GONE);
			}

		} else if (getItemViewType(position) == 2) {
			DeleteHeaderHolder holder;
			if (convertView != null) {
				holder = (DeleteHeaderHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.ft_mpo_route_search_location_header_delete_row, parent, false);
				holder = new DeleteHeaderHolder(convertView);
				convertView.setTag(holder);
			}
			holder.trashIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleDeleteMode();
				}
			});

		} else {
			RouteHeaderHolder holder;
			if (convertView != null) {
				holder = (RouteHeaderHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.ft_mpo_route_search_location_header_row, parent, false);
				holder = new RouteHeaderHolder(convertView);
				convertView.setTag(holder);
			}
			// Header rows index the arrays directly by position, which holds only for positions
			// below headerCount.
			holder.title.setText(headerTitles[position]);
			holder.icon.setImageResource(headerIcons[position]);

		}
		return convertView;
	}

	private void deleteLocation(int position) {
		// Removes the entry from persistent storage first, then from the adapter, and then
		// refreshes the list.
		FavoritesStore.deleteSearchLocation(getLocation(position));
		removeItem(getLocation(position));
		notifyDataSetChanged();
	}

	class RouteLocationHolder {
		TextView title;
		TextView description;
		ImageView icon;
		ImageView deleteIcon;

		public RouteLocationHolder(View view) {
			this.title = (TextView) view.findViewById(R.id.ft_mpo_route_search_location_row_title);
			this.description = (TextView) view.findViewById(R.id.ft_mpo_route_search_location_row_description);
			this.icon = (ImageView) view.findViewById(R.id.ft_mpo_route_search_location_row_icon);
			this.deleteIcon = (ImageView) view.findViewById(R.id.ft_mpo_route_search_location_row_delete_iv);
		}
	}

	class RouteHeaderHolder {
		TextView title;
		ImageView icon;

		public RouteHeaderHolder(View view) {
			this.title = (TextView) view.findViewById(R.id.ft_mpo_route_search_location_header_row_text);
			this.icon = (ImageView) view.findViewById(R.id.ft_mpo_route_search_location_header_row_icon);
		}
	}

	class DeleteHeaderHolder {
		ImageView trashIcon;

		public DeleteHeaderHolder(View view) {
			this.trashIcon = (ImageView) view.findViewById(R.id.ft_mpo_route_search_location_headerdelete_row_trashbin_iv);
		}
	}
}
