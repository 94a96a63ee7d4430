/*
 * Renders a vehicle-type row whose text comes from a VehicleTypEntry, keeping a caller-supplied
 * long key alongside it for the list's owner to read back. The whole inflated row is treated as
 * the TextView, so the layout's root must be a TextView.
 */
package com.quavatra.android.mpo.fragments.plans.ui.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.mpo.data.StopAndLineData;
import com.quavatra.android.salzburgag.R;

public class LineTypeItem extends ListItem {

    private StopAndLineData.VehicleTypEntry entry;
    private long key;

    public LineTypeItem(StopAndLineData.VehicleTypEntry entry, long key) {
        this.key = key;
        this.entry = entry;
    }

    public long getKey() {
        return key;
    }

    public StopAndLineData.VehicleTypEntry getEntry() {
        return entry;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView, ViewGroup parent) {
        LineTypeViewHolder holder;
        if (convertView != null) {
            holder = (LineTypeViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.ft_mpo_plans_linetypelist_line_row, parent, false);
            holder = new LineTypeViewHolder(convertView);
            convertView.setTag(holder);
        }
        ((TextView) holder.view).setText(entry.getName(context));

        return convertView;
    }


    @Override
    public ListItemType getType() {
        return ListItemType.LINETYPE;
    }

    /**
     * Holds the row root itself rather than a child view; getView casts it to TextView when it
     * fills in the name.
     */
    private class LineTypeViewHolder {

        View view;

        public LineTypeViewHolder(View v) {
            view = v;
        }

    }
}
