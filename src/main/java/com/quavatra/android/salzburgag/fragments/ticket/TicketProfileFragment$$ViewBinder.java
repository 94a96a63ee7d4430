/*
 * Connects TicketProfileFragment to its layout. bind looks up four views into the fragment's
 * fields and wires the logout button to logout(). unbind clears those four fields, and the button,
 * which has no field, keeps its listener.
 */
package com.quavatra.android.salzburgag.fragments.ticket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavatra.android.salzburgag.R;

public class TicketProfileFragment$$ViewBinder<T extends TicketProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ft_mpo_ticket_profile_payment_method_header_tv, "field 'paymentMethodHeaderTv'");
    target.paymentMethodHeaderTv = finder.castView(view, R.id.ft_mpo_ticket_profile_payment_method_header_tv, "field 'paymentMethodHeaderTv'");
    view = finder.findRequiredView(source, R.id.ft_mpo_ticket_profile_payment_none_tv, "field 'noPaymentTv'");
    // No cast is needed because noPaymentTv is declared as a plain View.
    target.noPaymentTv = view;
    view = finder.findRequiredView(source, R.id.ft_mpo_ticket_profile_payment_method_container, "field 'paymentMethodContainer'");
    target.paymentMethodContainer = finder.castView(view, R.id.ft_mpo_ticket_profile_payment_method_container, "field 'paymentMethodContainer'");
    view = finder.findRequiredView(source, R.id.ft_mpo_ticket_profile_logout_header_tv, "field 'logoutHeaderTv'");
    target.logoutHeaderTv = finder.castView(view, R.id.ft_mpo_ticket_profile_logout_header_tv, "field 'logoutHeaderTv'");
    // The logout button is looked up only to attach the click handler; a missing id makes
    // findRequiredView fail just as it does for the fields.
    view = finder.findRequiredView(source, R.id.ft_mpo_ticket_profile_logout_btn, "method 'logout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener ignores clicks that follow in quick succession, so a double
        // tap runs logout once.
        @Override public void doClick(
          View clicked
        ) {
          target.logout();
        }
      });
  }

  @Override public void unbind(T target) {
    target.paymentMethodHeaderTv = null;
    target.noPaymentTv = null;
    target.paymentMethodContainer = null;
    target.logoutHeaderTv = null;
  }
}
