/*
 * List adapter whose rows are RowItem objects; each row creates or reuses its own view, and the
 * adapter only forwards position lookups to it.
 */
package com.quavatra.android.mpo.fragments.route.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatra.android.mpo.fragments.route.ui.rows.RowItem;
import com.quavatra.android.mpo.ui.BaseListAdapter;

public class RouteItemAdapter extends BaseListAdapter<RowItem> {

    private Context context;
    private LayoutInflater inflater;

    public RouteItemAdapter(Context context) {
        super(context);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // Rows report their type ordinal, so ListView passes a row only recycled views of the same
        // type. The ordinal must stay below getViewTypeCount.
        return getItem(position).getTypeOrdinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(context, inflater, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        // One view type for each RowType value.
        return RowItem.RowType.values().length;
    }

}
