/*
 * Shows a titled separator row, with its title view looked up directly instead of through binding.
 * It reports TRAFFICINFO_CATEGORY, so the adapter keeps it disabled and only recycles
 * separator-type rows into it.
 */
package com.quavatra.android.mpo.fragments.trafficinfo.ui.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.salzburgag.R;

public class SeparatorListItem extends ListItem {

    static class ViewHolder {

        TextView titleTv;

        public ViewHolder(View v) {
            // Done once per inflated row. The result is kept in the tag so that later binds skip
            // the lookup.
            this.titleTv =
                    (TextView) v
                            .findViewById(R.id.ft_mpo_separator_row_title_tv);
        }
    }

    String title;

    public SeparatorListItem(String title) {
        this.title = title;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater,
                        View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.ft_mpo_separator_row,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Always overwrites the text, so a recycled separator never shows an earlier title.
        holder.titleTv.setText(this.title);

        return convertView;
    }

    @Override
    public ListItemType getType() {
        return ListItemType.TRAFFICINFO_CATEGORY;
    }
}
