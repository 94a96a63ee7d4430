/*
 * Connects TicketOrderOverviewFragment's view fields to the views of its layout and sends buy
 * button clicks to buyClick; unbind clears the same fields. findRequiredView fails with the given
 * field description when an id is absent from the layout, so a layout change that drops one breaks
 * binding at once.
 */
package com.quavatra.android.salzburgag.fragments.ticket;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavatra.android.salzburgag.R;

public class TicketOrderOverviewFragment$$ViewBinder<T extends TicketOrderOverviewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ft_mpo_ticket_order_overview_products_container, "field 'productsContainer'");
    target.productsContainer = finder.castView(view, R.id.ft_mpo_ticket_order_overview_products_container, "field 'productsContainer'");
    view = finder.findRequiredView(source, R.id.ft_mpo_ticket_order_overview_sum_tv, "field 'sumTv'");
    target.sumTv = finder.castView(view, R.id.ft_mpo_ticket_order_overview_sum_tv, "field 'sumTv'");
    view = finder.findRequiredView(source, R.id.ft_mpo_ticket_order_overview_payment_rg, "field 'paymentRg'");
    target.paymentRg = finder.castView(view, R.id.ft_mpo_ticket_order_overview_payment_rg, "field 'paymentRg'");
    // The buy button is both bound to a field and wired to a click handler, hence the combined
    // description.
    view = finder.findRequiredView(source, R.id.ft_mpo_ticket_order_overview_buy_btn, "field 'buyBtn' and method 'buyClick'");
    target.buyBtn = finder.castView(view, R.id.ft_mpo_ticket_order_overview_buy_btn, "field 'buyBtn'");
    // DebouncingOnClickListener drops a second tap that comes right after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.buyClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ft_mpo_loading_container, "field 'loadingContainer'");
    // A plain View, so no cast is needed.
    target.loadingContainer = view;
    view = finder.findRequiredView(source, R.id.ft_mpo_inline_loading, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.ft_mpo_inline_loading, "field 'loadingView'");
  }

  /**
   * Nulls every bound field so the fragment holds no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.productsContainer = null;
    target.sumTv = null;
    target.paymentRg = null;
    target.buyBtn = null;
    target.loadingContainer = null;
    target.loadingView = null;
  }
}
