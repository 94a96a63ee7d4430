/*
 * Displays ListItem entries, each of which builds its own row view. The adapter maps each item's
 * type enum to a view type so that rows are recycled per type. It makes rows of type HEADER
 * unselectable.
 */
package com.quavatra.android.mpo.fragments.plans.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatra.android.mpo.fragments.plans.ui.listitems.ListItem;
import com.quavatra.android.mpo.ui.BaseListAdapter;

public class LineListAdapter extends BaseListAdapter<ListItem> {

  private LayoutInflater inflater;

  public LineListAdapter(Context context) {
    super(context, 0);
    inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return getItem(position).getView(getAdapterContext(), inflater, convertView, parent);
  }

  @Override
  public int getViewTypeCount() {
    return ListItem.ListItemType.values().length;
  }

  @Override
  public int getItemViewType(int position) {
    // The ordinal always lies in the range 0 to count-1 that the list requires, because the count
    // is the number of enum constants.
    return getItem(position).getType().ordinal();
  }

  @Override
  public boolean areAllItemsEnabled() {
    return false;
  }

  @Override
  public boolean isEnabled(int position) {
    return getItem(position).getType() != ListItem.ListItemType.HEADER;
  }
}
