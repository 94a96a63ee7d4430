/*
 * Draws a section header with a title, an optional left icon and an optional compass. createView
 * fills the title and icon and hides the compass. createViewWithLocation overrides MonitorRow's
 * version, which ignores the location: it builds the view through createView and then shows the
 * compass when both the caller's location and the row's stored location exist. A HeaderHolder kept
 * in the view's tag caches the title and compass views.
 */
package com.quavatra.android.mpo.fragments.monitor.ui.rows;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.mpo.ui.CompassView;
import com.quavatra.android.salzburgag.R;

public class HeaderRow extends MonitorRow {

    protected String title;
    /**
     * Drawable resource id for the title's left icon; 0 means no icon.
     */
    protected int drawableRes;
    /**
     * Only the three-argument constructor sets this; without it the compass stays hidden.
     */
    private Location location;

    public HeaderRow(String title) {
        this.drawableRes = 0;
        this.title = title;
    }

    public HeaderRow(String title, int drawableRes) {
        this(title);
        this.drawableRes = drawableRes;
    }

    public HeaderRow(String title, int drawableRes, Location location) {
        this(title);
        this.drawableRes = drawableRes;
        this.location = location;
    }

    @Override
    public MonitorRowType getRowType() {
        return MonitorRowType.TYPE_HEADER;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, View convertView,
            ViewGroup parent) {
        final HeaderHolder holder;
        View view;
        if (convertView != null) {
            view = convertView;
            holder = (HeaderHolder) view.getTag();
        } else {

            view = inflater.inflate(R.layout.ft_mpo_monitor_header_row, null);

            holder = new HeaderHolder(view);

            view.setTag(holder);
        }

        holder.titleView.setText(this.title);

        if (this.drawableRes != 0) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        } else {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        holder.compassView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public View createViewWithLocation(Context context, LayoutInflater inflater,
            View convertView, ViewGroup parent, boolean showTrafficInfo, Location location) {
        View view = createView(context, inflater, convertView, parent);
        HeaderHolder holder = (HeaderHolder) view.getTag();

        // The showTrafficInfo flag is not used here. The compass receives the caller's location
        // first and the stored header location second.
        if (this.location != null && location != null) {
            holder.compassView.setLocations(location, this.location);
            holder.compassView.setVisibility(View.VISIBLE);
        } else {
            holder.compassView.setVisibility(View.GONE);
        }

        view.setTag(holder);

        return view;
    }

    protected class HeaderHolder {
        private final TextView titleView;
        private final CompassView compassView;

        public HeaderHolder(View view) {
            titleView = (TextView) view
                    .findViewById(R.id.ft_mpo_monitor_row_root_header_title_tv);
            compassView = (CompassView) view
                    .findViewById(R.id.ft_mpo_monitor_row_root_header_compass);
        }
    }
}
