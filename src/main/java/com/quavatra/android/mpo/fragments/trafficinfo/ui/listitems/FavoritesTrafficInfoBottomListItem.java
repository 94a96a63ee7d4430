/*
 * Closes a favorite's block with a row that uses a different layout and view type, while keeping
 * the parent's binding. It can hold either a traffic info or a plain message text. The distinct
 * type keeps its layout from being recycled into ordinary info rows.
 */
package com.quavatra.android.mpo.fragments.trafficinfo.ui.listitems;

import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfo;
import com.quavatra.android.salzburgag.R;

public class FavoritesTrafficInfoBottomListItem extends FavoritesTrafficInfoListItem {

    public FavoritesTrafficInfoBottomListItem(TrafficInfo trafficInfo) {
        super(trafficInfo);
    }

    public FavoritesTrafficInfoBottomListItem(String title) {
        super(title);
    }

    @Override
    protected int getLayoutId() {
        // Read by the parent's getView only when it inflates a new row.
        return R.layout.ft_mpo_favorites_trafficinfo_bottom_row;
    }

    @Override
    public ListItemType getType() {
        return ListItemType.FAV_TRAFFICINFO_BOTTOM;
    }
}
