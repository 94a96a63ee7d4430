/*
 * Shows one summary row for a list of elevator traffic infos. createView reuses or inflates the
 * row layout it shares with NewsRow, sets a title that depends on how many infos there are, and
 * uses the elevator icon. An ElevatorInfoHolder kept in the view's tag caches the title and icon
 * views.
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

import java.util.List;

public class ElevatorInfoRow extends MonitorRow {

    /**
     * Must not be null, because createView reads its size.
     */
    private List<TrafficInfo> infos;

    public ElevatorInfoRow(List<TrafficInfo> infos) {
        this.infos = infos;
    }

    @Override
    public MonitorRowType getRowType() {
        return MonitorRowType.TYPE_ELEVATORINFO;
    }

    public List<TrafficInfo> getInfos() {
        return this.infos;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, View convertView,
            ViewGroup parent) {

        final ElevatorInfoHolder holder;
        View view;
        if (convertView != null) {
            view = convertView;
            holder = (ElevatorInfoHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.ft_mpo_monitor_trafficinfo_news_row, parent, false);
            holder = new ElevatorInfoHolder(view);
            view.setTag(holder);
        }

        // Three infos give the counted title formatted with 3; one info or zero infos give the
        // plain singular title.
        if (infos.size() > 1) {
            holder.titleView.setText(String.format(
                    context.getString(R.string.ft_mpo_trafficinfo_x_elevatorinfo),
                    infos.size()));
        } else {
            holder.titleView.setText(context.getString(R.string.ft_mpo_trafficinfo_elevatorinfo));
        }

        holder.iconView.setImageResource(R.drawable.ft_mpo_icon_trafficinfo_elevator);
        holder.iconView.setContentDescription(context.getString(R.string.ft_mpo_icon_trafficinfo_elevator_cd));

        return view;
    }

    /**
     * Looks up the same view ids as NewsRow's holder, since both rows inflate the same layout.
     */
    class ElevatorInfoHolder {
        TextView titleView;
        ImageView iconView;

        public ElevatorInfoHolder(View view) {
            titleView = (TextView) view
                    .findViewById(R.id.ft_mpo_monitor_trafficinfo_news_row_title_tv);
            iconView = (ImageView) view.findViewById(R.id.ft_mpo_monitor_trafficinfo_news_row_icon_iv);
        }

    }
}
