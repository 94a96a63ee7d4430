/*
 * Base for the rows of one list. Each subclass builds or refills its own row view in getView and
 * reports its kind through getType, so views of one kind can be recycled for rows of the same
 * kind.
 */
package com.quavatra.android.mpo.fragments.plans.ui.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ListItem {

    /**
     * Each row kind maps to one value.
     */
    public enum ListItemType {
        HEADER,
        LINETYPE,
        LINE,
        FAVORITE
    }

    public abstract View getView(Context context, LayoutInflater inflater, View convertView, ViewGroup parent);

    public abstract ListItemType getType();
}
