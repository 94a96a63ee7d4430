/*
 * Shows a category header inside a line favorite, with the category name as title. The row reports
 * FAV_CATEGORY, so the adapter keeps it disabled and only recycles category rows into it.
 */
package com.quavatra.android.mpo.fragments.trafficinfo.ui.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfoCategory;
import com.quavatra.android.salzburgag.R;

public class FavoritesTafficInfosCategoryListItem extends ListItem {

    /**
     * Caches the title view in the row's tag, so recycled rows skip the lookup.
     */
    static class ViewHolder {
        @Bind(R.id.ft_mpo_favorites_trafficinfos_line_category_title_tv)
        TextView titleTv;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

    }

    private TrafficInfoCategory category;

    public FavoritesTafficInfosCategoryListItem(TrafficInfoCategory category) {
        this.category = category;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater,
                        View convertView, ViewGroup parent) {
        ViewHolder holder;
        // This cast relies on the adapter only passing back views of the same view type, all of
        // which this method tagged.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView =
                    inflater.inflate(
                            R.layout.ft_mpo_favorites_trafficinfos_category_row, parent,
                            false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Reset on every call, because a recycled row still shows the previous category's name.
        holder.titleTv.setText(category.getName());

        return convertView;
    }

    @Override
    public ListItemType getType() {
        return ListItemType.FAV_CATEGORY;
    }

}
