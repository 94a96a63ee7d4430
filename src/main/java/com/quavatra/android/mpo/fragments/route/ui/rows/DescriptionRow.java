/*
 * Renders a plain text row for a list adapter, building a themed TextView in code rather than
 * inflating a layout, and reusing a recycled view through the holder stored in its tag.
 */
package com.quavatra.android.mpo.fragments.route.ui.rows;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.salzburgag.R;

public class DescriptionRow extends RowItem {
    private String text;

    public DescriptionRow(final String text) {
        this.text = text;
    }

    @Override
    public RowType getType() {
        return RowType.DESCRIPTION;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView, ViewGroup parent) {
        View rowView = convertView;

        DescriptionHolder holder;
        if (rowView != null) {
            // The cast assumes convertView was created by this same row class; a view from another
            // row type would carry a different holder and fail here.
            holder = (DescriptionHolder) rowView.getTag();
        } else {
            // The row view is the TextView itself, so the holder casts the whole row instead of
            // looking up a child.
            rowView = new TextView(new ContextThemeWrapper(context, R.style.Text_headerrow));
            holder = new DescriptionHolder(rowView);
            rowView.setTag(holder);
        }
        // Text is set on every call, so a recycled view never keeps an earlier row's label.
        holder.label.setText(text);
        return rowView;
    }

    class DescriptionHolder {
        TextView label;

        public DescriptionHolder(View row) {
            label = (TextView) row;
        }
    }
}
