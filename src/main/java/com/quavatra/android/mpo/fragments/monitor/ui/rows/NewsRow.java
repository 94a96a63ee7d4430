/*
 * Shows one news entry as a row with its title and a fixed info icon. createView reuses or
 * inflates the traffic-info/news layout, then sets the title from the news item and the icon with
 * its spoken description. A NewsHolder in the view's tag caches both views.
 */
package com.quavatra.android.mpo.fragments.monitor.ui.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.news.News;
import com.quavatra.android.salzburgag.R;

public class NewsRow extends MonitorRow {

    /**
     * Fixed at construction; getNews exposes it to code that handles the row, and createView reads
     * its title.
     */
    private News news;

    public NewsRow(News news) {
        this.news = news;
    }

    public News getNews() {
        return this.news;
    }

    @Override
    public MonitorRowType getRowType() {
        return MonitorRowType.TYPE_NEWS;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, View convertView,
            ViewGroup parent) {

        final NewsHolder holder;
        View view;
        if (convertView != null) {
            view = convertView;
            holder = (NewsHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.ft_mpo_monitor_trafficinfo_news_row, parent, false);
            holder = new NewsHolder(view);
            view.setTag(holder);
        }

        holder.titleView.setText(this.news.getTitle());

        holder.iconView.setImageResource(R.drawable.ft_mpo_icon_info_dark);
        holder.iconView.setContentDescription(context.getString(R.string.ft_mpo_icon_info_dark_cd));

        return view;
    }

    /**
     * Caches the title and icon views, found by the same ids that ElevatorInfoRow's holder uses.
     */
    class NewsHolder {
        TextView titleView;
        ImageView iconView;

        public NewsHolder(View view) {
            titleView = (TextView) view
                    .findViewById(R.id.ft_mpo_monitor_trafficinfo_news_row_title_tv);
            iconView = (ImageView) view.findViewById(R.id.ft_mpo_monitor_trafficinfo_news_row_icon_iv);
        }
    }
}
