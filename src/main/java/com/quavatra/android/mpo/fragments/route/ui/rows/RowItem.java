/*
 * Base for list rows, where each subclass reports its RowType and builds or rebinds its own view.
 */
package com.quavatra.android.mpo.fragments.route.ui.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class RowItem {
    public static enum RowType {
        ROUTE,
        LOCATION,
        HEADER,
        DESCRIPTION
    }

    public int getTypeOrdinal() {
        // Gives the enum position, from ROUTE as 0 to DESCRIPTION as 3.
        return getType().ordinal();
    }

    public abstract RowType getType();


    public abstract View getView(final Context context, LayoutInflater inflater, View convertView, ViewGroup parent);

}
