/*
 * Builds list rows for location search results and reuses row views through a holder stored in
 * each view's tag. Each row shows name and description and picks an icon and a spoken description
 * from the location type: contact, stop, POI or, for any other type, address. Stop and POI rows
 * may load a remote icon through the shared image cache, and POI rows prefer a non-empty teaser
 * over the description.
 */
package com.quavatra.android.mpo.fragments.map.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.image.ImageCacheHolder;
import com.quavatra.android.mpo.exception.ImageUrls;
import com.quavatra.android.mpo.ui.SearchAdapterBase;
import com.quavatra.android.salzburgag.R;

/**
 * A adapter for the {@code Location} .
 */
public class LocationSearchAdapter extends SearchAdapterBase {

    public LocationSearchAdapter(Context ctx) {
        super(ctx);
        // Assigns the inflater field inherited from the base adapter; getView needs it to create
        // new rows.
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationRowHolder holder;
        // A recycled view already carries its holder in the tag, so the child view lookups run
        // only once per inflated row.
        if (convertView != null) {
            holder = (LocationRowHolder) convertView.getTag();
        } else {
            convertView =
                    inflater.inflate(R.layout.ft_mpo_map_search_location_row, parent, false);
            holder = new LocationRowHolder(convertView);
            convertView.setTag(holder);
        }
        Location l = getItem(position);
        holder.titleView.setText(l.getName());
        holder.descriptionView.setText(l.getDescription());

        // set icons
        holder.iconView.setImageResource(R.drawable.ft_mpo_pin_default);
        // The default pin set just above resets any icon left from a recycled row; stop and POI
        // rows keep it when they have no icon name. A null type matches none of these checks and
        // ends in the address branch.
        if ("contact".equals(l.getType())) {
            holder.iconView.setImageResource(R.drawable.ft_mpo_icon_contact);
            holder.iconView.setContentDescription(getAdapterContext().getString(
                    R.string.ft_mpo_route_search_location_icon_contact_cd));
        } else if (Location.TYPE_STOP.equals(l.getType())) {
            holder.iconView.setContentDescription(getAdapterContext().getString(
                    R.string.ft_mpo_route_search_location_icon_stop_cd));
            // Stop and POI items are cast to PoiLocation, so items of those types must be
            // PoiLocation instances or the cast throws a ClassCastException. The icon URL is
            // requested with the argument 100.
            if (((PoiLocation) l).getIcon() != null) {
                ImageCacheHolder.getInstance().display(
                        ImageUrls.getIconUrl(((PoiLocation) l).getIcon(), 100), holder.iconView);
            }
        } else if (Location.TYPE_POI.equals(l.getType())) {
            holder.iconView.setContentDescription(getAdapterContext().getString(
                    R.string.ft_mpo_route_search_location_icon_poi_cd));
            // The teaser replaces the description only when it is non-null and non-empty;
            // otherwise the description set above stays.
            if (((PoiLocation) l).getTeaser() != null
                    && ((PoiLocation) l).getTeaser().length() > 0) {
                holder.descriptionView.setText(((PoiLocation) l).getTeaser());
            }
            if (((PoiLocation) l).getIcon() != null) {
                ImageCacheHolder.getInstance().display(
                        ImageUrls.getIconUrl(((PoiLocation) l).getIcon(), 100), holder.iconView);
            }
        } else {
            holder.iconView.setImageResource(R.drawable.ft_mpo_map_address_marker);
            holder.iconView.setContentDescription(getAdapterContext().getString(
                    R.string.ft_mpo_route_search_location_icon_address_cd));
        }
        return convertView;
    }

    /**
     * Holds the three child views of one row, so rebinding a recycled row skips findViewById.
     */
    class LocationRowHolder {
        TextView titleView;

        TextView descriptionView;

        ImageView iconView;

        public LocationRowHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.ft_mpo_map_search_location_row_title);
            descriptionView =
                    (TextView) view
                            .findViewById(R.id.ft_mpo_map_search_location_row_description);
            iconView = (ImageView) view.findViewById(R.id.ft_mpo_map_search_location_row_icon);
        }
    }

}
