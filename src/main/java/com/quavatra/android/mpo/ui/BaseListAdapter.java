/*
 * Thin wrapper over ArrayAdapter that gives its add, remove and clear operations item names and
 * adds a bulk replace.
 */
package com.quavatra.android.mpo.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Collection;
import java.util.List;

/**
 * Base of the app's list adapters: keeps the items in a list and refreshes the view on every
 * change. Subclasses supply getView and, for mixed rows, the view types.
 */
public class BaseListAdapter<T> extends ArrayAdapter<T> {

	public BaseListAdapter(final Context context) {
		// With resource id 0 ArrayAdapter's own row inflation can't be used, so subclasses must
		// override getView.
		this(context, 0);
	}

	public BaseListAdapter(final Context context, final int resource) {
		super(context, resource);
	}

	public Context getAdapterContext() {
		return getContext();
	}

	public void addItem(final T item) {
		add(item);
	}

	public void addItems(final Collection<? extends T> items) {
		addAll(items);
	}

	@SafeVarargs
	public final void addItems(final T... items) {
		addAll(items);
	}

	public void removeItem(final T item) {
		remove(item);
	}

	public void clearItems() {
		clear();
	}

	/**
	 * Replaces all items with the given ones.
	 */
	public void setItems(final List<T> items) {
		// Notification is off during clear so the list isn't redrawn empty; addAll then notifies
		// once with notifications back on, also when items is empty.
		setNotifyOnChange(false);
		clear();
		setNotifyOnChange(true);
		addAll(items);
	}
}
