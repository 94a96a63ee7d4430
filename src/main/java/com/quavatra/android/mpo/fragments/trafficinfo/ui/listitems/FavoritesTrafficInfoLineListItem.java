/*
 * Heads each line favorite with a row showing the line's icon and a formatted title. It reuses a
 * tagged ViewHolder when the list recycles a row. The row reports LINE, which the adapter treats
 * as not clickable.
 */
package com.quavatra.android.mpo.fragments.trafficinfo.ui.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.mpo.ui.LineIconView;
import com.quavatra.android.salzburgag.R;

public class FavoritesTrafficInfoLineListItem extends ListItem {

    static class ViewHolder {
        @Bind(R.id.ft_mpo_favorites_trafficinfos_line_row_lineicon)
        LineIconView lineIconView;
        @Bind(R.id.ft_mpo_favorites_trafficinfos_line_row_title_tv)
        TextView titleTv;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

    }

    /**
     * Must be non-null by the time getView runs, because both its name and the icon are read
     * there.
     */
    Line line;

    public FavoritesTrafficInfoLineListItem(Line line) {
        this.line = line;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater,
                        View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views come back only from rows of type LINE, so the tag is always this holder.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView =
                    inflater.inflate(
                            R.layout.ft_mpo_favorites_trafficinfos_line_row, parent,
                            false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // The line name is inserted as the format argument of the row-title string resource.
        holder.titleTv.setText(context.getString(
                R.string.ft_mpo_plans_linelist_row_title, line.getName()));
        // Both the title and the icon are set on each bind, so nothing stale remains on a recycled
        // row.
        holder.lineIconView.setLine(line);

        return convertView;
    }

    @Override
    public ListItemType getType() {
        return ListItemType.LINE;
    }

}
