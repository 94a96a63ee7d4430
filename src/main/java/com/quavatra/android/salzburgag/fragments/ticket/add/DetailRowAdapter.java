/*
 * List adapter for DetailRowBase items that hands view building to each row's bindView and uses
 * the row's enum ordinal as its view type.
 */
package com.quavatra.android.salzburgag.fragments.ticket.add;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavatra.android.mpo.ui.BaseListAdapter;

public class DetailRowAdapter extends BaseListAdapter<DetailRowBase> {

	public DetailRowAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).bindView(convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		// Three types, so getItemViewType stays within 0 to 2.
		return DetailRowBase.ViewType.values().length;
	}
}
