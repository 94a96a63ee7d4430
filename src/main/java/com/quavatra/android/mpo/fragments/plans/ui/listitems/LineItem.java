/*
 * Renders one line row. getView inflates the layout only when no recycled view is given and keeps
 * the child views in a holder stored as the view's tag. It then fills the title from the line
 * name, sets the line icon, and shows the realtime icon only for realtime-enabled lines.
 */
package com.quavatra.android.mpo.fragments.plans.ui.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.mpo.ui.LineIconView;
import com.quavatra.android.salzburgag.R;

public class LineItem extends ListItem {

    private Line line;
    public LineItem(Line line) {
        this.line = line;
    }

    public Line getLine() {
        return line;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView, ViewGroup parent) {
        // Relies on convertView being a view this class inflated earlier; a tag from another row
        // layout would fail the cast.
        LineViewHolder holder;
        if (convertView != null) {
            holder = (LineViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.ft_mpo_plans_linelist_row, parent, false);
            holder = new LineViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.titleView.setText(context.getString(R.string.ft_mpo_plans_linelist_row_title, line.getName()));

        // Replaces the spoken text of the title with a no-break space
        holder.titleView.setContentDescription("\u00a0");
        holder.lineIcon.setLine(line);

        // GONE rather than INVISIBLE, so a row without realtime frees the icon's space. Both cases
        // are set each time because a recycled row keeps its previous visibility.
        holder.realtimeIcon.setVisibility(line.getRealtimeEnabled() ? View.VISIBLE : View.GONE);

        return convertView;
    }

    @Override
    public ListItemType getType() {
        return ListItemType.LINE;
    }

    private class LineViewHolder {
        public final TextView titleView;
        public final LineIconView lineIcon;
        public final ImageView realtimeIcon;

        public LineViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.ft_mpo_plans_linelist_row_title_tv);
            lineIcon = (LineIconView) convertView.findViewById(R.id.ft_mpo_plans_linelist_row_ico);
            realtimeIcon = (ImageView) convertView.findViewById(R.id.ft_mpo_plans_linelist_row_realtime_ico);
        }
    }
}
