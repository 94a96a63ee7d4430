/*
 * Shows one row in a line favorite's block. The row holds either a traffic info, whose title and
 * icon are shown, or a text-only message. getLayoutId lets a subclass swap the layout while
 * reusing the binding. The row reports FAV_TRAFFICINFO, which the adapter treats as clickable.
 */
package com.quavatra.android.mpo.fragments.trafficinfo.ui.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfo;
import com.quavatra.android.mpo.ui.MonitorHelper;
import com.quavatra.android.salzburgag.R;

public class FavoritesTrafficInfoListItem extends ListItem {

    static class ViewHolder {
        @Bind(R.id.ft_mpo_favorites_trafficinfo_row_tv)
        TextView titleTv;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * The constructor sets either this field or trafficInfo. The other stays null, and getView
     * branches on trafficInfo.
     */
    String title;
    TrafficInfo trafficInfo;

    public FavoritesTrafficInfoListItem(String title) {
        this.title = title;
    }

    public FavoritesTrafficInfoListItem(TrafficInfo trafficInfo) {
        this.trafficInfo = trafficInfo;
    }

    /**
     * Null for message-only rows, so callers handling clicks must check it.
     */
    @Override
    public TrafficInfo getTrafficInfo() {
        return this.trafficInfo;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater,
                        View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Uses the overridable layout id, so the bottom subclass gets its own row layout on
            // first inflate.
            convertView = inflater.inflate(this.getLayoutId(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Message rows keep 0, so no icon is drawn.
        int iconRes = 0;
        if (this.trafficInfo != null) {
            iconRes =
                    MonitorHelper.getTrafficInfoIcon(this.trafficInfo);
            holder.titleTv.setText(this.trafficInfo.getTitle());
        } else {
            holder.titleTv.setText(this.title);
        }

        // Runs on every bind, so a recycled row that had an icon loses it when it shows a message.
        holder.titleTv.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0,
                0);

        return convertView;
    }

    protected int getLayoutId() {
        return R.layout.ft_mpo_favorites_trafficinfo_row;
    }

    @Override
    public ListItemType getType() {
        return ListItemType.FAV_TRAFFICINFO;
    }
}
