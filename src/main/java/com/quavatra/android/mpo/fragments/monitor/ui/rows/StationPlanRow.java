/*
 * Shows a station plan entry as a fixed row with no data bound. createView inflates the layout
 * once and tags it with a StationPlanHolder, and it returns a recycled view unchanged. The row
 * counts as clickable, because TYPE_STATIONPLAN is declared clickable.
 */
package com.quavatra.android.mpo.fragments.monitor.ui.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatra.android.salzburgag.R;

public class StationPlanRow extends MonitorRow {
    @Override
    public MonitorRowType getRowType() {
        return MonitorRowType.TYPE_STATIONPLAN;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, View convertView,
            ViewGroup parent) {
        final StationPlanHolder holder;
        View view;
        if (convertView != null) {
            view = convertView;
            holder = (StationPlanHolder) view.getTag();
        } else {

            view = inflater.inflate(R.layout.ft_mpo_monitor_detail_linestop_row, parent, false);

            holder = new StationPlanHolder(view);

            view.setTag(holder);
        }

        return view;
    }

    /**
     * Holds only the root view; no child views are looked up.
     */
    class StationPlanHolder {

        View rootView;

        public StationPlanHolder(View view) {
            this.rootView = view;
        }

    }
}
