/*
 * Binds TicketSelectionFragment's list view, sum text and buy button by id, failing with the
 * quoted description if any is missing. Buy button clicks are routed to buyClick through a
 * debouncing listener that suppresses rapid repeated taps.
 */
package com.quavatra.android.salzburgag.fragments.ticket;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavatra.android.salzburgag.R;

public class TicketSelectionFragment$$ViewBinder<T extends TicketSelectionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ft_mpo_ticket_selection_lv, "field 'listView'");
    target.listView = finder.castView(view, R.id.ft_mpo_ticket_selection_lv, "field 'listView'");
    view = finder.findRequiredView(source, R.id.ft_mpo_ticket_selection_sum_tv, "field 'sumTv'");
    target.sumTv = finder.castView(view, R.id.ft_mpo_ticket_selection_sum_tv, "field 'sumTv'");
    view = finder.findRequiredView(source, R.id.ft_mpo_ticket_selection_buy_btn, "field 'buyBtn' and method 'buyClick'");
    target.buyBtn = finder.castView(view, R.id.ft_mpo_ticket_selection_buy_btn, "field 'buyBtn'");
    // The listener is set on the found view itself; unbind clears the fields but does not remove
    // this listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.buyClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.sumTv = null;
    target.buyBtn = null;
  }
}
