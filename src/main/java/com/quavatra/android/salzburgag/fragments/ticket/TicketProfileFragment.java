/*
 * Shows the ticket profile: fixed header texts, one removable row per stored payment method and a
 * logout button. Rows are built from TicketStore in showPaymentMethods. Each delete or logout goes
 * through a non-cancelable confirmation dialog before TicketStore is changed. After a delete the
 * row is taken out of the container, and the visibility of the container and of the empty-state
 * text is recomputed.
 */
package com.quavatra.android.salzburgag.fragments.ticket;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavatra.android.brivel.util.view.ViewUtils;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.salzburgag.data.api.PaymentMethodDto;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketStore;

import java.util.List;

public class TicketProfileFragment extends BaseFragment {

  @Bind({R.id.ft_mpo_ticket_profile_payment_method_header_tv})
  TextView paymentMethodHeaderTv;

  @Bind({R.id.ft_mpo_ticket_profile_payment_none_tv})
  View noPaymentTv;

  @Bind({R.id.ft_mpo_ticket_profile_payment_method_container})
  LinearLayout paymentMethodContainer;

  @Bind({R.id.ft_mpo_ticket_profile_logout_header_tv})
  TextView logoutHeaderTv;

  public TicketProfileFragment() {
    super(TicketProfileFragment.class.getSimpleName());
  }

  public static BaseFragment newInstance() {
    return new TicketProfileFragment();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.ft_mpo_fragment_ticket_profile;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    paymentMethodHeaderTv.setText(R.string.ft_mpo_ticket_profile_payment_method_header);
    logoutHeaderTv.setText(R.string.ft_mpo_ticket_profile_logout_header);

    // Without a profile the payment section is not filled and keeps the layout's default state.
    if (TicketStore.hasProfile()) {
      showPaymentMethods();
    }
  }

  @OnClick(R.id.ft_mpo_ticket_profile_logout_btn)
  void logout() {
    // Only the positive button acts, by calling TicketStore.reset; cancel just closes the dialog,
    // and setCancelable(false) rules out dismissal by back press or outside touch.
    new AlertDialog.Builder(getContext())
      .setTitle(R.string.ft_mpo_ticket_profile_logout_dialog_title)
      .setMessage(R.string.ft_mpo_ticket_profile_logout_dialog_message)
      .setPositiveButton(R.string.ft_mpo_ticket_profile_logout_dialog_ok,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            TicketStore.reset();
          }
        })
      .setNegativeButton(R.string.ft_mpo_cancel, null)
      .setCancelable(false)
      .show();
  }

  /**
   * Store and view are updated together: the container shows while rows remain, and the
   * empty-state text shows once the last row is gone. For example, deleting the only method hides
   * the container and shows the text.
   */
  private void removePaymentMethodView(View item, PaymentMethodDto paymentMethod) {
    TicketStore.removePaymentMethod(paymentMethod);
    paymentMethodContainer.removeView(item);
    paymentMethodContainer.setVisibility(
      ViewUtils.visibilityOrGone(paymentMethodContainer.getChildCount() > 0));
    noPaymentTv.setVisibility(ViewUtils.visibilityOrGone(paymentMethodContainer.getChildCount() == 0));
  }

  /**
   * Rebuilds the rows from scratch on each call, so repeated calls never duplicate them; with an
   * empty list only the empty-state text is visible.
   */
  private void showPaymentMethods() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    List<PaymentMethodDto> paymentMethods = TicketStore.getPaymentMethods();

    paymentMethodContainer.removeAllViews();
    paymentMethodContainer.setVisibility(ViewUtils.visibilityOrGone(!paymentMethods.isEmpty()));
    noPaymentTv.setVisibility(ViewUtils.visibilityOrGone(paymentMethods.isEmpty()));
    View lastItem = null;
    for (final PaymentMethodDto paymentMethod : paymentMethods) {
      // Inflated with attachToRoot false so the container's layout params apply, then added
      // explicitly below.
      final View item = inflater.inflate(R.layout.ft_mpo_row_payment_method, paymentMethodContainer, false);
      TextView paymentName = (TextView) item.findViewById(R.id.ft_mpo_row_payment_method_tv);
      View deletePaymentMethodIv = item.findViewById(R.id.ft_mpo_row_payment_method_delete_iv);
      paymentName.setText(paymentMethod.getName());
      deletePaymentMethodIv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          confirmPaymentMethodDelete(item, paymentMethod);
        }
      });
      paymentMethodContainer.addView(item);
      lastItem = item;
    }
    // The last row gets a background without a bottom line; with two methods only the second does,
    // and with none nothing changes.
    if (lastItem != null) {
      lastItem.setBackgroundResource(R.drawable.ft_mpo_row_white_nobottomline);
    }
  }

  /**
   * The row view and method are captured so the positive button removes exactly that entry, and
   * the dialog message includes the method's name.
   */
  private void confirmPaymentMethodDelete(final View item, final PaymentMethodDto paymentMethod) {
    new AlertDialog.Builder(getContext())
      .setTitle(R.string.ft_mpo_ticket_profile_payment_delete_dialog_title)
      .setMessage(getString(R.string.ft_mpo_ticket_profile_payment_delete_dialog_message, paymentMethod.getName()))
      .setPositiveButton(R.string.ft_mpo_ticket_profile_payment_delete_dialog_ok,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            removePaymentMethodView(item, paymentMethod);
          }
        })
      .setNegativeButton(R.string.ft_mpo_cancel, null)
      .setCancelable(false)
      .show();
  }
}
