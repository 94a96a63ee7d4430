/*
 * Detail list row that shows a heading in a separate insert-left header layout, whose text view
 * has the same id as the plain header layout. It reports the HEADER view type, so the adapter may
 * pass it recycled views from other HEADER rows.
 */
package com.quavatra.android.salzburgag.fragments.ticket.add;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.salzburgag.R;

public class InsertLeftHeaderRow extends DetailRowBase {
	private final String text;

	public InsertLeftHeaderRow(String text) {
		this.text = text;
	}

	@Override
	public ViewType getType() {
		return ViewType.HEADER;
	}

	@Override
	public View bindView(View v, ViewGroup parent) {
		final InsertLeftHeaderHolder holder;
		// Only a view tagged with this holder is reused; anything else is inflated anew.
		if (v != null && v.getTag() instanceof InsertLeftHeaderHolder) {
			holder = (InsertLeftHeaderHolder) v.getTag();
		} else {
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.ft_mpo_row_ticket_header_insert_left, parent, false);
			holder = new InsertLeftHeaderHolder(v);
			v.setTag(holder);
		}

		holder.titleView.setText(text);

		return v;
	}

	private static class InsertLeftHeaderHolder {
		TextView titleView;

		public InsertLeftHeaderHolder(View root) {
			titleView = (TextView) root.findViewById(R.id.ft_mpo_row_ticket_header_tv);
		}
	}
}
