/*
 * Defines a row for the traffic-info lists. Each row builds or refills its own view and names its
 * view type, and it may carry a traffic info.
 */
package com.quavatra.android.mpo.fragments.trafficinfo.ui.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfo;

public abstract class ListItem {

    /**
     * The adapter uses these ordinals as view type ids and their count as the type count. Adding
     * or reordering constants changes both.
     */
    public enum ListItemType {
        LINE, FAV_CATEGORY, FAV_TRAFFICINFO,FAV_TRAFFICINFO_BOTTOM, HEADER, TRAFFICINFO,TRAFFICINFO_BOTTOM, TRAFFICINFO_CATEGORY
    };

    public abstract View getView(Context context, LayoutInflater inflater,
                                 View convertView, ViewGroup parent);

    public abstract ListItemType getType();

    /**
     * Rows without an info inherit null here, so only info rows need to override it.
     */
    public TrafficInfo getTrafficInfo() {
        return null;
    };

}
