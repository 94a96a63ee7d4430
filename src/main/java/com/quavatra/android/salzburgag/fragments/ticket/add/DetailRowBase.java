/*
 * Base for detail list rows: the ordinal of each row's ViewType serves as its adapter view type,
 * and bindView builds or refills its view.
 */
package com.quavatra.android.salzburgag.fragments.ticket.add;

import android.view.View;
import android.view.ViewGroup;

public abstract class DetailRowBase {

	public int getViewType() {
		return getType().ordinal();
	}

	public abstract ViewType getType();

	public abstract View bindView(View v, ViewGroup parent);

	enum ViewType {
		HEADER, TICKET, DESCRIPTION
	}
}
