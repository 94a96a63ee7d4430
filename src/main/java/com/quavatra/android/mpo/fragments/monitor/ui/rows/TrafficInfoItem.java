/*
 * Shows one TrafficInfo as a row in the monitor list. It inflates the traffic-info news row
 * layout, or reuses a recycled view, and keeps the title and icon views in a holder stored as the
 * view's tag. It then sets the title from the TrafficInfo and always uses the default traffic-info
 * icon and its content description.
 */
package com.quavatra.android.mpo.fragments.monitor.ui.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfo;
import com.quavatra.android.salzburgag.R;

public class TrafficInfoItem extends MonitorRow {

    private TrafficInfo trafficInfo;

    public TrafficInfoItem(TrafficInfo trafficInfo) {
        this.trafficInfo = trafficInfo;
    }

    public TrafficInfo getTrafficInfo() {
        return trafficInfo;
    }

    @Override
    public MonitorRowType getRowType() {
        return MonitorRowType.TYPE_TRAFFICINFO;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, View view, ViewGroup parent) {
        final TrafficInfoItem.TrafficInfoViewHolder viewHolder;

        // A non-null view is taken to be one this row type inflated earlier, so its tag must be a
        // TrafficInfoViewHolder; a view from another row type would fail this cast.
        if (view != null) {
            viewHolder = (TrafficInfoItem.TrafficInfoViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.ft_mpo_monitor_trafficinfo_news_row, parent, false);
            viewHolder = new TrafficInfoItem.TrafficInfoViewHolder(view);
            view.setTag(viewHolder);
        }

        viewHolder.titleView.setText(trafficInfo.getTitle());

        // The icon and its spoken description stay the same whatever the TrafficInfo holds; only
        // the title changes from item to item.
        viewHolder.iconView.setImageResource(R.drawable.ft_mpo_icon_trafficinfo_default);
        viewHolder.iconView.setContentDescription(context.getString(R.string.ft_mpo_icon_trafficinfo_default_cd));

        return view;
    }

    class TrafficInfoViewHolder {
        ImageView iconView;
        TextView titleView;

        public TrafficInfoViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.ft_mpo_monitor_trafficinfo_news_row_title_tv);
            iconView = (ImageView) view.findViewById(R.id.ft_mpo_monitor_trafficinfo_news_row_icon_iv);
        }
    }
}
