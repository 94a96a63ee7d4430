/*
 * Overview list row that shows a plain text heading. It inflates the same header layout as
 * DescriptionRow but leaves the text view as the layout defines it.
 */
package com.quavatra.android.salzburgag.fragments.ticket.add;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.salzburgag.R;

public class HeaderRow extends OverviewRowBase {
	private final String text;

	public HeaderRow(String text) {
		this.text = text;
	}

	@Override
	public ViewType getType() {
		return ViewType.HEADER;
	}

	@Override
	public View bindView(View v, ViewGroup parent) {
		final HeaderHolder holder;
		// A recycled view whose tag is not this holder is replaced by a fresh inflation.
		if (v != null && v.getTag() instanceof HeaderHolder) {
			holder = (HeaderHolder) v.getTag();
		} else {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ft_mpo_row_ticket_header,
					parent, false);
			holder = new HeaderHolder(v);
			v.setTag(holder);
		}

		holder.titleView.setText(text);

		return v;
	}

	private static class HeaderHolder {
		TextView titleView;

		HeaderHolder(View root) {
			titleView = (TextView) root.findViewById(R.id.ft_mpo_row_ticket_header_tv);
		}
	}
}
