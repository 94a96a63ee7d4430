/*
 * Overview row that shows a loading indicator with a message. It builds the view in code on every
 * bind and ignores any recycled view. It reports the ERROR view type, like ErrorRow.
 */
package com.quavatra.android.salzburgag.fragments.ticket.add;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.quavatra.android.mpo.ui.LoadingView;
import com.quavatra.android.salzburgag.R;

public class LoadingRow extends OverviewRowBase {
	private final CharSequence message;

	public LoadingRow(CharSequence message) {
		this.message = message;
	}

	@Override
	public ViewType getType() {
		return ViewType.ERROR;
	}

	@Override
	public View bindView(View v, ViewGroup parent) {
		final Context context = parent.getContext();
		final int padding =
				context.getResources().getDimensionPixelOffset(R.dimen.ft_mpo_dist_medium);

		LoadingView v2 = new LoadingView(context);
		// List children take AbsListView.LayoutParams: full width and a height that fits the
		// content, padded on all sides by the medium distance.
		v2.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		v2.setPadding(padding, padding, padding, padding);
		v2.setText(message);
		return v2;
	}
}
