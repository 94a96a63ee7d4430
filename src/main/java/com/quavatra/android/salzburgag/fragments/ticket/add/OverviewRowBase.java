/*
 * Base for overview list rows: the ordinal of a row's ViewType is its adapter view type, and
 * bindView creates or refills its view.
 */
package com.quavatra.android.salzburgag.fragments.ticket.add;

import android.view.View;
import android.view.ViewGroup;

public abstract class OverviewRowBase {

	public int getViewType() {
		return getType().ordinal();
	}

	public abstract ViewType getType();

	public abstract View bindView(View v, ViewGroup parent);

	enum ViewType {
		ACTIVE_TICKET, BUTTON, HEADER, HISTORY_TICKET, ERROR
	}
}
