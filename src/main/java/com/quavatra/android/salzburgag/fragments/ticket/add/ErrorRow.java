/*
 * Overview row that shows a message in an error view. bindView always inflates a new view and
 * ignores any recycled one, then makes it non-clickable and non-focusable so it takes no touches
 * or focus.
 */
package com.quavatra.android.salzburgag.fragments.ticket.add;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;

public class ErrorRow extends OverviewRowBase {
	private final CharSequence message;

	public ErrorRow(CharSequence message) {
		this.message = message;
	}

	@Override
	public ViewType getType() {
		return ViewType.ERROR;
	}

	@Override
	public View bindView(View v, ViewGroup parent) {
		ErrorView error = (ErrorView) LayoutInflater.from(parent.getContext()).inflate(
				R.layout.ft_mpo_errorview, parent, false);
		error.showMessage(message);
		error.setClickable(false);
		error.setFocusable(false);
		error.setFocusableInTouchMode(false);
		return error;
	}
}
