/*
 * Renders a single-place bookmark row from a RouteFavorite, showing only the name of its
 * destination. Each call writes every view in the holder (title, favorite icon and type icon) so
 * that a recycled row carries nothing over from the row it showed before. The favorite icon
 * reflects the favorite flag unless the row was built with it hidden, and the type icon is chosen
 * by comparing the destination's type with the POI and address constants.
 */
package com.quavatra.android.mpo.fragments.route.ui.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.route.RouteFavorite;
import com.quavatra.android.salzburgag.R;

/**
 * The provider location row can be either a stop or a address. Here we hide the
 * differences between an address location and a stop for the UI
 */
public class LocationRow extends RowItem {
    /**
     * Package-private, so code in the same package can read it without the getter.
     */
    RouteFavorite favorite;
    private boolean favoriteHidden;

    /**
     * This form leaves favoriteHidden false, so the favorite icon is shown.
     */
    public LocationRow(final RouteFavorite position) {
        this.favorite = position;
    }

    public LocationRow(final RouteFavorite position, final boolean favoriteHidden) {
        this.favorite = position;
        this.favoriteHidden = favoriteHidden;
    }

    public RouteFavorite getFavorite() {
        return favorite;
    }

    @Override
    public RowType getType() {
        return RowType.LOCATION;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView, ViewGroup parent) {
        View rowView = convertView;

        LocationHolder holder;
        if (rowView != null) {
            holder = (LocationHolder) rowView.getTag();
        } else {
            rowView = inflater.inflate(R.layout.ft_mpo_monitor_bookmark_row, parent, false);
            holder = new LocationHolder(rowView);
            rowView.setTag(holder);


        }
        // Only the destination is used; the favorite's origin is never shown in this row.
        holder.title.setText(favorite.getTo().getName());


        // GONE also gives up the icon's space, so the title can use the full row width.
        if (favoriteHidden) {
            holder.favoriteIcon.setVisibility(View.GONE);

        } else {
            if (favorite.isFavorite()) {
                holder.favoriteIcon.setImageResource(R.drawable.ft_mpo_icon_fav_selected);
                holder.favoriteIcon.setContentDescription(context.getString(R.string.ft_mpo_favorites_mark_active));
            } else {
                holder.favoriteIcon.setImageResource(R.drawable.ft_mpo_icon_fav);
                holder.favoriteIcon.setContentDescription(context.getString(R.string.ft_mpo_favorites_mark_notActive));
            }

            // Needed because a recycled view may have been hidden by a row that used
            // favoriteHidden.
            holder.favoriteIcon.setVisibility(View.VISIBLE);
        }


        // POI is checked first, then address; any other type value falls through to the stop icon.
        // Each branch also sets a matching content description for screen readers.
        if (favorite.getTo().getType().equals(Location.TYPE_POI)) {
            holder.lineIcon.setImageResource(R.drawable.ft_mpo_icon_poi);
            holder.lineIcon.setContentDescription(context.getString(R.string.ft_mpo_route_search_location_icon_poi_cd));
        } else if (favorite.getTo().getType().equals(Location.TYPE_ADDRESS)) {
            holder.lineIcon.setImageResource(R.drawable.ft_mpo_icon_address);
            holder.lineIcon.setContentDescription(context.getString(R.string.ft_mpo_route_search_location_icon_address_cd));
        } else {
            holder.lineIcon.setImageResource(R.drawable.ft_mpo_icon_stop);
            holder.lineIcon.setContentDescription(context.getString(R.string.ft_mpo_plans_linelist_stop_cd));
        }

        return rowView;
    }

    class LocationHolder {
        ImageView lineIcon;
        TextView title;
        ImageView favoriteIcon;

        public LocationHolder(View row) {
            lineIcon = (ImageView) row.findViewById(R.id.ft_mpo_monitor_row_bookmark_lineicon);
            title = (TextView) row.findViewById(R.id.ft_mpo_monitor_row_bookmark_title_tv);
            favoriteIcon = (ImageView) row.findViewById(R.id.ft_mpo_bookmark_row_fav_iv);
        }
    }
}
