/*
 * List adapter for TicketRowBase items that passes view building to each row and uses its ViewType
 * ordinal as the view type.
 */
package com.quavatra.android.salzburgag.fragments.ticket.add;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavatra.android.mpo.ui.BaseListAdapter;

public class TicketHistoryAdapter extends BaseListAdapter<TicketRowBase> {

	public TicketHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	public int getViewTypeCount() {
		// There is a single type here, so every row reports view type 0.
		return TicketRowBase.ViewType.values().length;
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
