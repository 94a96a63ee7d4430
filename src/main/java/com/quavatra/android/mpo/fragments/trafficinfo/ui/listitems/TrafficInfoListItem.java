package com.quavatra.android.mpo.fragments.trafficinfo.ui.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfo;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfoCategory;
import com.quavatra.android.mpo.ui.MonitorHelper;
import com.quavatra.android.salzburgag.R;

/**
 * Shows a traffic info with an icon chosen from its category and a counter of its names. Either a
 * normal or a bottom layout is used, based on the bottom flag. The same flag selects the view
 * type, so a recycled row always has the layout that matches.
 */
public class TrafficInfoListItem extends ListItem {

    protected static class ViewHolder {
        public TextView titleTv;
        public TextView countTv;

        public ViewHolder(View v) {
            this.titleTv =
                    (TextView) v
                            .findViewById(R.id.ft_mpo_trafficinfo_root_row_title_tv);
            this.countTv =
                    (TextView) v
                            .findViewById(R.id.ft_mpo_trafficinfo_root_row_count_tv);
        }
    }

    private TrafficInfo trafficInfo;
    private TrafficInfoCategory category;

    /**
     * Chooses both the layout and the view type. Keeping the two in step is what makes it sound to
     * reuse convertView without checking its layout.
     */
    private boolean bottom;

    public TrafficInfoListItem(TrafficInfo trafficInfo,
                               TrafficInfoCategory category) {
        this.trafficInfo = trafficInfo;
        this.category = category;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater,
                        View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            // The holder was stored on inflate, so both of its views are present in either layout.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(
                    this.bottom ? R.layout.ft_mpo_trafficinfo_row_bottom
                            : R.layout.ft_mpo_trafficinfo_root_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // trafficInfo must be non-null, because the title, icon and count are all read from it.
        holder.titleTv.setText(this.trafficInfo.getTitle());

        // add category icon
        int iconRes =
                MonitorHelper.getTrafficInfoIconForCategory(
                        this.trafficInfo, this.category);

        // The icon depends on both the info and the category the row was created under.
        holder.titleTv.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0,
                0);

        // The count shows only for more than one name. For example, 3 names display "3", while 1
        // or 0 names hide the counter.
        if (this.trafficInfo.getNames().size() > 1) {
            holder.countTv.setText(String.valueOf(this.trafficInfo.getNames().size()));
            holder.countTv.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly, so a recycled row that showed a count does not keep it.
            holder.countTv.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public ListItemType getType() {
        // Must agree with the layout choice in getView, because the list recycles views by this
        // type.
        return this.bottom ? ListItemType.TRAFFICINFO_BOTTOM : ListItemType.TRAFFICINFO;
    }

    @Override
    public TrafficInfo getTrafficInfo() {
        return this.trafficInfo;
    }
}
