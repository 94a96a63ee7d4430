/*
 * Connects TicketOverviewFragment to its layout. bind looks up the ticket list view, stores it in
 * the fragment's listView field and forwards each item click's position to itemClick. unbind
 * clears the field again.
 */
package com.quavatra.android.salzburgag.fragments.ticket;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quavatra.android.salzburgag.R;

public class TicketOverviewFragment$$ViewBinder<T extends TicketOverviewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ft_mpo_ticket_overview_lv, "field 'listView' and method 'itemClick'");
    target.listView = finder.castView(view, R.id.ft_mpo_ticket_overview_lv, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          // Only the position is passed on; the parent view, row view and row id are dropped.
          target.itemClick(position);
        }
      });
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
