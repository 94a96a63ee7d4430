/*
 * Lists several departures of one line in a single row. createView reuses or inflates the row
 * layout, sets the line icon from the first departure's vehicle, and fills a container with one
 * entry view per departure through createEntryView. No holder is kept, so the child views are
 * looked up on each call.
 */
package com.quavatra.android.mpo.fragments.monitor.ui.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.monitor.Departure;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.mpo.fragments.monitor.ui.DepartureTimeView;
import com.quavatra.android.mpo.locationsearch.AccessibilityUtils;
import com.quavatra.android.mpo.ui.LineIconView;
import com.quavatra.android.mpo.ui.MonitorHelper;
import com.quavatra.android.salzburgag.R;

import java.util.List;

public class MultipleDeparturesRow extends MonitorRow {
    private List<Departure> departures;
    /**
     * createView sets this and createEntryView reads it, so entries can only be built after
     * createView has stored it.
     */
    private LayoutInflater inflater;

    public MultipleDeparturesRow(List<Departure> departures) {
        this.departures = departures;
    }

    @Override
    public MonitorRowType getRowType() {
        return MonitorRowType.TYPE_MULTIPLE_DEPATURES;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, View convertView,
            ViewGroup parent) {

        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = inflater.inflate(R.layout.ft_mpo_monitor_multiple_depatures_row, parent, false);

        }

        this.inflater = inflater;

        LineIconView lineIconView = (LineIconView) view
                .findViewById(R.id.ft_mpo_monitor_row_single_lineicon);
        LinearLayout entryContainer = (LinearLayout) view
                .findViewById(R.id.ft_mpo_monitor_multiple_depatures_container);
        // A recycled view still holds the previous row's entries, so the container is emptied
        // before it is refilled.
        entryContainer.removeAllViews();

        if (this.departures.size() > 0) {

            // Every entry uses the first departure's vehicle as its line, and that vehicle may be
            // null.
            MonitorLine line = this.departures.get(0).getVehicle();

            // The icon is set only when the vehicle has a type and a description; otherwise it is
            // left untouched.
            if (line != null && line.getType() != null && line.getDescription() != null) {
                lineIconView.setLine(line);
            }

            if (AccessibilityUtils.isScreenReaderActive(context)) {

                // With accessibility enabled only the first two departures are listed.
                entryContainer.addView(createEntryView(line, departures.get(0), entryContainer));
                if (departures.size() > 1) {
                    entryContainer.addView(createEntryView(line, departures.get(1), entryContainer));
                }
            } else {

                // With five departures and no screen reader, this adds five entries; with a screen
                // reader only two are added.
                for (Departure dep : this.departures) {
                    entryContainer.addView(createEntryView(line, dep, entryContainer));
                }
            }
        }

        return view;
    }

    /**
     * Each entry's title comes from the shared line and its own departure, while its time view
     * uses the departure's own vehicle.
     */
    private View createEntryView(MonitorLine line, Departure dep, ViewGroup parent) {
        View view = inflater.inflate(R.layout.ft_mpo_monitor_multiple_depatures_entry_row, parent,
                false);

        TextView titleView = (TextView) view.findViewById(R.id.ft_mpo_monitor_row_single_title_tv);
        DepartureTimeView timeView = (DepartureTimeView) view
                .findViewById(R.id.ft_mpo_monitor_row_single_timeview);

        titleView.setText(MonitorHelper.getLineDisplayName(line, dep));
        timeView.showDeparture(dep, dep.getVehicle());

        return view;
    }
}
