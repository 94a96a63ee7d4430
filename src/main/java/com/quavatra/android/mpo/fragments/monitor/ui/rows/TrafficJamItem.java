/*
 * Shows a fixed traffic-jam row in the monitor list, with no data of its own. It reuses the
 * traffic-info news row layout and keeps its views in a holder stored as the view's tag. On every
 * bind it sets the title, icon and content description from resources.
 */
package com.quavatra.android.mpo.fragments.monitor.ui.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.android.salzburgag.R;

public class TrafficJamItem extends MonitorRow {

    @Override
    public MonitorRowType getRowType() {
        return MonitorRowType.TYPE_TRAFFICJAM;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, View view, ViewGroup parent) {
        final TrafficJamItem.TrafficJamViewHolder viewHolder;

        if (view != null) {
            // A recycled view must carry a TrafficJamViewHolder tag, meaning this row type
            // inflated it; a view from another row type would fail this cast.
            viewHolder = (TrafficJamItem.TrafficJamViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.ft_mpo_monitor_trafficinfo_news_row, parent, false);
            viewHolder = new TrafficJamItem.TrafficJamViewHolder(view);
            view.setTag(viewHolder);
        }

        // Rebinding always writes the same text and icon, so a recycled view never keeps content
        // from another row.
        viewHolder.titleView.setText(R.string.ft_mpo_trafficinfo_trafficjam);
        viewHolder.iconView.setImageResource(R.drawable.ft_mpo_icon_trafficinfo_trafficjam);
        viewHolder.iconView.setContentDescription(context.getString(R.string.ft_mpo_icon_trafficinfo_trafficjam_cd));

        return view;
    }

    class TrafficJamViewHolder {
        ImageView iconView;
        TextView titleView;

        public TrafficJamViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.ft_mpo_monitor_trafficinfo_news_row_title_tv);
            iconView = (ImageView) view.findViewById(R.id.ft_mpo_monitor_trafficinfo_news_row_icon_iv);
        }
    }
}
