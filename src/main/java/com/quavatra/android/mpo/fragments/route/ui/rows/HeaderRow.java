/*
 * Renders a section header row: the layout is inflated only when no recycled view is given, its
 * title TextView is cached in a holder kept in the view tag, and each call sets the text and a
 * leading bookmark icon.
 */
package com.quavatra.android.mpo.fragments.route.ui.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.salzburgag.R;

public class HeaderRow extends RowItem {
    private String text;

    public HeaderRow(final String text) {
        this.text = text;
    }

    @Override
    public RowType getType() {
        return RowType.HEADER;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView, ViewGroup parent) {
        View rowView = convertView;

        HeaderHolder holder;
        if (rowView != null) {
            // Relies on convertView having been built by this class, since only then does its tag
            // hold a HeaderHolder.
            holder = (HeaderHolder) rowView.getTag();
        } else {
            rowView = inflater.inflate(R.layout.ft_mpo_monitor_header_row, parent, false);
            holder = new HeaderHolder(rowView);
            rowView.setTag(holder);
        }
        holder.label.setText(text);
        // The four ids are left, top, right and bottom drawables; the bookmark goes on the left,
        // and the zeros leave the other sides without a drawable.
        holder.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_mpo_title_icon_bookmark, 0, 0, 0);


        return rowView;
    }

    class HeaderHolder {
        TextView label;

        public HeaderHolder(View row) {
            label = (TextView) row.findViewById(R.id.ft_mpo_monitor_row_root_header_title_tv);
        }
    }
}
