/*
 * Flattens traffic-info rows into one Android list and lets each ListItem inflate and fill its own
 * row. A row's view type is its ListItemType ordinal, so the list only hands a recycled view to an
 * item of the same type. Only rows showing traffic infos can be clicked. addFavorites builds the
 * favorites section. For each line favorite it adds a line row. It then adds a category row
 * followed by that category's infos, or a single message row when the favorite has no infos.
 */
package com.quavatra.android.mpo.fragments.trafficinfo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfo;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfoCategory;
import com.quavatra.android.mpo.entity.LineFavorite;
import com.quavatra.android.mpo.fragments.trafficinfo.ui.listitems.FavoritesTafficInfosCategoryListItem;
import com.quavatra.android.mpo.fragments.trafficinfo.ui.listitems.FavoritesTrafficInfoBottomListItem;
import com.quavatra.android.mpo.fragments.trafficinfo.ui.listitems.FavoritesTrafficInfoLineListItem;
import com.quavatra.android.mpo.fragments.trafficinfo.ui.listitems.FavoritesTrafficInfoListItem;
import com.quavatra.android.mpo.fragments.trafficinfo.ui.listitems.ListItem;
import com.quavatra.android.mpo.fragments.trafficinfo.ui.listitems.ListItem.ListItemType;
import com.quavatra.android.mpo.ui.BaseListAdapter;
import com.quavatra.android.salzburgag.R;

import java.util.List;
import java.util.Map;

public class TrafficInfoListAdapter extends BaseListAdapter<ListItem> {

    private LayoutInflater inflater;

    public TrafficInfoListAdapter(final Context context) {
        super(context, 0);
        // Keeps one inflater for the adapter's lifetime and passes it to every item's getView.
        this.inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each item decides its own layout and binding, and the adapter only passes on the
        // recycled view.
        return this.getItem(position).getView(getAdapterContext(), this.inflater, convertView,
                parent);
    }

    @Override
    public int getViewTypeCount() {
        // One view type per enum constant, so every ordinal returned by getItemViewType falls in
        // the range 0 up to this count minus 1.
        return ListItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return this.getItem(position).getType().ordinal();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        ListItem.ListItemType type = this.getItem(position).getType();

        // Line, header and category rows stay disabled, so only rows carrying an info respond to
        // clicks.
        return type == ListItemType.FAV_TRAFFICINFO
                || type == ListItemType.FAV_TRAFFICINFO_BOTTOM
                || type == ListItemType.TRAFFICINFO
                || type == ListItemType.TRAFFICINFO_BOTTOM;

    }

    public void addFavorites(List<LineFavorite> favs) {

        for (LineFavorite lineFav : favs) {

            // Each favorite starts with its line row, even when it has no traffic infos.
            this.addItem(new FavoritesTrafficInfoLineListItem(lineFav.getLine()));
            if (!lineFav.getTrafficInfos().isEmpty()) {

                // add categories
                int categoryCount = 0;
                // Rows appear in the map's iteration order. The size is read again on each check
                // at the bottom-row test below.
                for (Map.Entry<TrafficInfoCategory, List<TrafficInfo>> trafficInfos : lineFav
                        .getTrafficInfosByCategory().entrySet()) {
                    final TrafficInfoCategory category = trafficInfos.getKey();
                    List<TrafficInfo> tis = trafficInfos.getValue();

                    addItem(new FavoritesTafficInfosCategoryListItem(category));

                    for (int i = 0; i < tis.size(); i++) {
                        TrafficInfo ti = tis.get(i);
                        // Only the last info of the last category becomes a bottom row. For
                        // example, with categories of 2 and 1 infos, category A (count 0, limit 1)
                        // gives two normal rows and category B (count 1) gives one bottom row.
                        if (i >= tis.size() - 1
                                && categoryCount >= lineFav
                                .getTrafficInfosByCategory().size() - 1) {
                            this.addItem(new FavoritesTrafficInfoBottomListItem(ti));
                        } else {
                            this.addItem(new FavoritesTrafficInfoListItem(ti));
                        }
                    }
                    // Counts the categories already processed, so the last one can be spotted
                    // above.
                    categoryCount++;
                }
            } else {
                // With no infos, the closing bottom row shows the text-only message instead of an
                // info.
                this.addItem(new FavoritesTrafficInfoBottomListItem(getAdapterContext().getString(
                        R.string.ft_mpo_favorites_trafficinfos_no_trafficinfos_info)));
            }

        }
    }

}
