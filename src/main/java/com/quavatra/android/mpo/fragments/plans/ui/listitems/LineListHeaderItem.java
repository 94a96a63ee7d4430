/*
 * Renders a section header row that shows a fixed title string. getView reuses a recycled view
 * through the holder in its tag, or inflates the separator layout and lets ButterKnife fill the
 * holder's titleTv field.
 */
package com.quavatra.android.mpo.fragments.plans.ui.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavatra.android.salzburgag.R;

public class LineListHeaderItem extends ListItem {
    String title;

    public LineListHeaderItem(String title) {
        this.title = title;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.ft_mpo_separator_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.titleTv.setText(title);

        return convertView;
    }

    @Override
    public ListItemType getType() {
        return ListItemType.HEADER;
    }

    /**
     * Static and package-visible because ButterKnife's binder assigns titleTv directly, so the
     * field must not be private.
     */
    static class ViewHolder {
        @Bind(R.id.ft_mpo_separator_row_title_tv)
        TextView titleTv;

        public ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }
}
