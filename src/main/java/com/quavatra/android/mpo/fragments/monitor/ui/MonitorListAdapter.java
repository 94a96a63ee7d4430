/*
 * List adapter for monitor rows, where each row builds its own view. The row's type index serves
 * as the recycling type. A set Location makes getView use the row's location-aware builder. The
 * selectable and showDetails flags apply to every row.
 */
package com.quavatra.android.mpo.fragments.monitor.ui;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRow;
import com.quavatra.android.mpo.ui.BaseListAdapter;

public class MonitorListAdapter extends BaseListAdapter<MonitorRow> {

    private LayoutInflater inflater;
    /**
     * When false, every row is disabled, whatever its own isClickable says.
     */
    private boolean selectable = true;
    private boolean showDetails = true;
    /**
     * Android's platform Location. Once it is set, every row is built with createViewWithLocation
     * instead of createViewWithFlag.
     */
    private Location location;

    public MonitorListAdapter(Context context) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires this index to stay below getViewTypeCount, i.e. within the
        // MonitorRowType values.
        return getItem(position).getTypeIndex();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(location != null)
            return getItem(position).createViewWithLocation(getContext(), inflater, convertView, parent, showDetails, location);
        else
            return getItem(position).createViewWithFlag(getContext(), inflater, convertView, parent, showDetails);
    }

    @Override
    public int getViewTypeCount() {
        // One recycling type per MonitorRowType value.
        return MonitorRow.MonitorRowType.values().length;
    }

    @Override
    public boolean isEnabled(int position) {
        return selectable && getItem(position).isClickable();
    }

    /**
     * Like setLocation and setSelectable, this only stores the value and triggers no refresh; it
     * takes effect when views are next built.
     */
    public void setShowDetails(boolean show) {
        showDetails = show;
    }

    public void setLocation(Location location){
        this.location = location;
    }
}
