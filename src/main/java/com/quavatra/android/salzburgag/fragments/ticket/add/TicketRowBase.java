/*
 * Base for ticket history rows; its single ViewType means every row has view type 0, and each row
 * builds its own view in bindView.
 */
package com.quavatra.android.salzburgag.fragments.ticket.add;

import android.view.View;
import android.view.ViewGroup;

public abstract class TicketRowBase {

	public int getViewType() {
		return getType().ordinal();
	}

	public abstract ViewType getType();

	public abstract View bindView(View v, ViewGroup parent);

	enum ViewType {
		TICKET
	}
}
