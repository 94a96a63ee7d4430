/*
 * Builds a location list from three fixed header rows (positions 0 to 2), one row with a trash
 * icon at position 3, and then the saved search locations from position 4 onward. The constructor
 * starts a background task that reads at most 25 locations from FavoritesStore and adds them when
 * it finishes. Every position-based method uses the same offset of four, so getCount,
 * getItemViewType, isEnabled and getLocation must change together. The mode field decides whether
 * location rows show a delete button. Tapping the trash row flips the mode, and a row's delete
 * button removes that location from the store and from this list.
 */
package com.quavatra.android.mpo.fragments.feedback.adapters;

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

public class LocationListAdapter extends BaseListAdapter {

    /**
     * Parallel to headerIcons: index i holds the title of header row i, so both arrays must keep
     * three entries in the same order.
     */
    private final int[] headerTitles;
    private final int[] headerIcons;
    /**
     * Starts in normal mode, so delete buttons stay hidden until the trash row is tapped.
     */
    private EditMode mode = EditMode.normal;

    /**
     * Returns the location under a list position rather than the raw stored item, so callers get
     * the entry shifted past the four fixed rows.
     */
    @Override
    public Object getItem(int position) {
        return getLocation(position);
    }

    public LocationListAdapter(Context context) {
        super(context);
        loadLocations();
        headerTitles = new int[]{
                R.string.ft_mpo_route_search_header_currentlocation,
                R.string.ft_mpo_route_search_header_fromplans,
                R.string.ft_mpo_route_search_header_frommap};
        headerIcons = new int[]{R.drawable.ft_mpo_icon_location,
                R.drawable.ft_mpo_icon_lines, R.drawable.ft_mpo_icon_set_pin};
    }

    /**
     * Clears the items at once and fills them only when the background read returns, so until then
     * only the four fixed rows are shown. The read runs in doInBackground and the adding runs in
     * onPostExecute.
     */
    private void loadLocations() {
        clearItems();

        new CompatAsyncTask<Void, Void, List<Location>>() {
            @Override
            protected List<Location> doInBackground(Void... params) {
                return FavoritesStore
                        .getSearchLocationHistory(25);
            }

            @Override
            protected void onPostExecute(List<Location> items) {
                addItems(items);
            }
        }.startTask();
    }

    /**
     * There are three layouts: 0 for locations, 1 for headers and 2 for the trash row.
     * getItemViewType must return only values below this count so that recycled views match their
     * holder type.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    public enum EditMode {
        delete, normal;
    }

    /**
     * Flips between delete and normal and redraws the list, so every visible location row shows or
     * hides its delete button on its next getView.
     */
    public void toggleEditMode() {
        if (mode == EditMode.delete) {
            mode = EditMode.normal;
        } else {
            mode = EditMode.delete;
        }
        notifyDataSetChanged();
    }

    /**
     * The trash row at position 3 is not clickable as a list item; its icon has its own click
     * listener instead.
     */
    @Override
    public boolean isEnabled(int position) {
        if (position == 3) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    /**
     * Example: positions 0, 1 and 2 give 1 (header), 3 gives 2 (trash row), and 4 and above give 0
     * (location).
     */
    @Override
    public int getItemViewType(int position) {
        if (position < 3) {
            return 1;
        } else if (position == 3) {
            return 2;
        } else {
            return 0;
        }
    }

    // three header rows and the delete row come before the locations
    @Override
    public int getCount() {
        return super.getCount() + 3 + 1;
    }

    /**
     * List position 4 maps to stored item 0, position 5 to item 1, and so on.
     */
    public Location getLocation(int position) {
        return (Location) super.getItem(position - 4);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Context context = parent.getContext();

        if (getItemViewType(position) == 0) {
            LocationRowHolder holder;

            if (null != convertView) {
                holder = (LocationRowHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.ft_mpo_route_search_location_row, parent,
                        false);
                holder = new LocationRowHolder(convertView);
                convertView.setTag(holder);
            }

            Location location = getLocation(position);
            holder.title.setText(location.getName());
            holder.description.setText(location.getDescription());

            // Any type other than a stop gets the address icon and the address content
            // description.
            if (location.getType().equals(Location.TYPE_STOP)) {
                holder.icon.setImageResource(R.drawable.ft_mpo_icon_stop);
                holder.icon.setContentDescription(context
                        .getString(R.string.ft_mpo_plans_linelist_stop_cd));
            } else {
                holder.icon.setImageResource(R.drawable.ft_mpo_icon_address);
                holder.icon
                        .setContentDescription(context
                                .getString(R.string.ft_mpo_route_search_location_icon_address_cd));
            }

            if (mode == EditMode.delete) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                // The listener captures this row's position and is set again on each bind, so a
                // recycled row deletes the location it currently shows.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        removeLocation(position);
                    }
                });
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }

        } else if (getItemViewType(position) == 2) {
            HeaderDeleteHolder holder;

            if (null != convertView) {
                holder = (HeaderDeleteHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater
                        .from(context)
                        .inflate(
                                R.layout.ft_mpo_route_search_location_header_delete_row,
                                parent, false);
                holder = new HeaderDeleteHolder(convertView);
                convertView.setTag(holder);
            }

            // Set again on every bind; it only flips the edit mode, which redraws all rows.
            holder.trashIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleEditMode();
                }
            });
        } else {
            HeaderHolder holder;

            if (null != convertView) {
                holder = (HeaderHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.ft_mpo_route_search_location_header_row,
                        parent, false);
                holder = new HeaderHolder(convertView);
                convertView.setTag(holder);
            }

            // Header positions 0 to 2 index straight into the two arrays.
            holder.title.setText(headerTitles[position]);
            holder.icon.setImageResource(headerIcons[position]);
        }

        return convertView;
    }

    /**
     * Deletes the location from persistent storage first and then from this adapter's items; both
     * look it up by the same position.
     */
    private void removeLocation(int position) {
        FavoritesStore.deleteSearchLocation(getLocation(position));
        removeItem(getLocation(position));
    }

    static class LocationRowHolder {

        ImageView icon;
        TextView title;
        TextView description;
        ImageView deleteButton;

        public LocationRowHolder(View row) {
            this.title = (TextView) row
                    .findViewById(R.id.ft_mpo_route_search_location_row_title);
            this.description = (TextView) row
                    .findViewById(R.id.ft_mpo_route_search_location_row_description);
            this.icon = (ImageView) row
                    .findViewById(R.id.ft_mpo_route_search_location_row_icon);
            this.deleteButton = (ImageView) row
                    .findViewById(R.id.ft_mpo_route_search_location_row_delete_iv);
        }
    }

    static class HeaderDeleteHolder {

        ImageView trashIcon;

        public HeaderDeleteHolder(View row) {
            this.trashIcon = (ImageView) row
                    .findViewById(R.id.ft_mpo_route_search_location_headerdelete_row_trashbin_iv);
        }
    }

    static class HeaderHolder {

        ImageView icon;
        TextView title;

        public HeaderHolder(View row) {
            this.title = (TextView) row
                    .findViewById(R.id.ft_mpo_route_search_location_header_row_text);
            this.icon = (ImageView) row
                    .findViewById(R.id.ft_mpo_route_search_location_header_row_icon);
        }
    }
}
