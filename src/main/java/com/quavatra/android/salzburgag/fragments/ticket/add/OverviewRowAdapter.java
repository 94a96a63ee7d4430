/*
 * List adapter for OverviewRowBase items; each row builds its own view, and the ordinal of its
 * ViewType is its view type.
 */
package com.quavatra.android.salzburgag.fragments.ticket.add;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavatra.android.mpo.ui.BaseListAdapter;

public class OverviewRowAdapter extends BaseListAdapter<OverviewRowBase> {

	public OverviewRowAdapter(Context context) {
		super(context);
	}

	@Override
	public int getViewTypeCount() {
		// Five types, matching the ordinals 0 to 4 that getItemViewType can return.
		return OverviewRowBase.ViewType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).bindView(convertView, parent);
	}
}
