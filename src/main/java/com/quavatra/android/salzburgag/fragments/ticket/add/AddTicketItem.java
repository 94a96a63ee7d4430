/*
 * Supplies one list row for adding a ticket product: it shows the group name, VAT percentage and
 * price, and lets the user pick an amount. A caller-supplied guard approves or rejects every
 * amount change. Each approved value is kept in this item, so it survives view recycling and is
 * restored on each bind. When the product has a description, an info icon opens it in a dialog.
 * The first plus click can also show the dialog once with a "don't show again" box, which writes
 * the product id to TicketStore. A static map keeps that first-time dialog to once per product id
 * within the process.
 */
package com.quavatra.android.salzburgag.fragments.ticket.add;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.android.brivel.util.view.ViewUtils;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketStore;
import com.quavatra.android.salzburgag.ui.AmountView;
import com.quavatra.mpo.api.ticketshop.client.model.Product;
import com.quavatra.mpo.api.ticketshop.client.model.ProductGroup;

import java.util.HashMap;
import java.util.Map;

public class AddTicketItem extends DetailRowBase {

  /**
   * Consulted on every amount change coming from the row's picker. Returning false keeps the
   * stored amount unchanged and sets accepted to false, which also stops the first-time info
   * dialog on the plus button.
   */
  public interface AmountChangeGuard {
    boolean canChange(@NonNull AddTicketItem sender, int oldValue, int newValue);
  }

  @NonNull
  private final AmountChangeGuard listener;
  @NonNull
  private final Product product;
  private final String groupName;
  /**
   * Count for this product. It changes only when the guard approves a new value, and it is pushed
   * back into the picker on every bind.
   */
  private int amount;
  private final boolean hasDescription;
  private boolean enabled = true;
  /**
   * Outcome of the most recent guard decision. It starts true so the first-time dialog can appear
   * even before any change has been attempted.
   */
  private boolean accepted = true;

  /**
   * Shared by all rows and keyed by product id: true once the dialog with the checkbox has been
   * shown in this process. Two rows with the same product id therefore show it only once between
   * them.
   */
  private static Map<String, Boolean> infoShown = new HashMap<>();

  public AddTicketItem(@NonNull AmountChangeGuard listener, @NonNull ProductGroup group,
      @NonNull Product product, int amount) {
    this.listener = listener;
    this.product = product;
    this.amount = amount;
    groupName = group.getName();
    // Only a missing key gets false, so rebuilding a row for a product keeps an earlier true. The
    // entry also exists before the plus listener unboxes it with get.
    if (!infoShown.containsKey(product.getId())) {
      infoShown.put(product.getId(), false);
    }
    // Computed once: a null or empty description counts as none. That hides the info icon and
    // installs no plus-click listener.
    hasDescription = product.getDescription() != null && !product.getDescription().isEmpty
        ();
  }

  @Override public ViewType getType() {
    return ViewType.TICKET;
  }

  @Override public View bindView(@Nullable View convertView, @NonNull final ViewGroup parent) {
    // Get holder and inflate view (if no convertView given)
    ViewHolder holder;
    View view = convertView;
    // A recycled view is reused only if its tag holds this row's holder. Anything else, including
    // null, gets a fresh inflate.
    if (view == null || !(view.getTag() instanceof ViewHolder)) {
      // Inflate given view
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      view = inflater.inflate(R.layout.ft_mpo_row_ticket_add, parent, false);

      // Create holder
      holder = new ViewHolder(view);

      // Store the holder with the view
      view.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // Initialize view contents
    holder.titleText.setText(groupName);
    // The VAT percentage and the total price are both formatted through string resources with the
    // product's price object.
    holder.subtitleText
        .setText(parent.getContext().getString(R.string.ft_mpo_ticket_add_vat_percentage,
            product.getPrice().getVatPercentage()));
    holder.priceText.setText(view.getContext().getString(R.string.ft_mpo_ticket_add_price,
        product.getPrice().getTotal()));
    // The old listener is removed before the max and amount are restored. Any change event raised
    // while restoring values then cannot reach the guard of whatever item last used this recycled
    // view.
    holder.amountView.setAmountChangedListener(null);
    // The picker is capped at 12 for every product.
    holder.amountView.setMax(12); //hart coded stuff
    holder.amountView.setAmount(amount);
    holder.infoIcon.setVisibility(ViewUtils.visibilityOrGone(hasDescription));

    if (hasDescription) {
      // The icon dialog never shows the checkbox, so opening it here cannot mark the info as shown
      // in TicketStore.
      holder.infoIcon.setOnClickListener(new View.OnClickListener() {

        @Override public void onClick(View view) {
          showInfoDialog(parent.getContext(), product.getDescription(), false);
        }
      });

      holder.amountView.setPlusClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // The first-time dialog needs all three conditions: the last guard decision allowed the
          // change, it was not yet shown for this product in this process, and the store has no
          // shown-mark for the id. The in-memory flag is set right after, so later plus clicks
          // skip it even if the box was left unchecked.
          if (accepted && !infoShown.get(product.getId()) && TicketStore.isTicketInfoNew(product
              .getId())) {
            showInfoDialog(parent.getContext(), product.getDescription(), true);
            infoShown.put(product.getId(), true);
          }
        }
      });
    } else {
      holder.infoIcon.setOnClickListener(null);
      holder.amountView.setPlusClickListener(null);
    }
    // The enabled flag only changes the picker's look through setVisuallyEnabled; the guard is
    // still called on changes.
    holder.amountView.setVisuallyEnabled(enabled);
    // The amount is updated only on approval, but accepted records every decision. Example: old
    // value 2, new value 3, guard returns false, so amount stays 2, accepted becomes false and the
    // picker receives false.
    holder.amountView.setAmountChangedListener(new AmountView.AmountChangedListener() {

      @Override public boolean onAmountChange(int oldValue, int newValue) {
        boolean result = listener.canChange(AddTicketItem.this, oldValue, newValue);
        if (result) {
          amount = newValue;
        }
        accepted = result;
        return result;
      }
    });

    return view;
  }

  private void showInfoDialog(final Context context, final String description, boolean
      showCheckbox) {

    // A one-element array lets the checkbox listener and the OK listener, both anonymous classes,
    // share one mutable flag.
    final boolean[] dontShowAgain = new boolean[1];
    // The description is rendered as HTML. The dialog cannot be cancelled, so only the OK button
    // closes it, and that is the one place the checkbox choice is saved.
    AlertDialog.Builder builder = new AlertDialog.Builder(context)
        .setTitle(R.string.ft_mpo_ticket_add_info_title)
        .setMessage(description != null
            ? Html.fromHtml(description) : null)
        .setPositiveButton(R.string.ft_mpo_ok, new DialogInterface.OnClickListener() {
          @Override public void onClick(final DialogInterface dialog, final int which) {
            // The product id is persisted only if the box was ticked when OK was pressed. Ticking
            // and unticking again stores nothing.
            if (dontShowAgain[0]) {
              TicketStore.markTicketInfoShown(product.getId());
            }
          }
        })
        .setCancelable(false);
    if (showCheckbox) {
      final View view = View.inflate(context, R.layout.ft_mpo_row_checkbox, null);
      CheckBox checkBox = (CheckBox) view.findViewById(R.id.ft_mpo_row_cb);
      checkBox.setText(R.string.ft_mpo_ticket_add_info_dont_show_again);
      checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          dontShowAgain[0] = isChecked;
        }
      });
      builder.setView(view);
    }
    builder.show();
  }

  @NonNull public Product getProduct() {
    return product;
  }

  /**
   * Total price of one unit from the product's price. The selected amount is not multiplied in.
   */
  public double getTotalPrice() {
    return product.getPrice().getTotal();
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  private static class ViewHolder {
    ImageView infoIcon;
    TextView titleText;
    TextView subtitleText;
    TextView priceText;
    AmountView amountView;

    public ViewHolder(@NonNull View view) {
      infoIcon = (ImageView) view.findViewById(R.id.ft_mpo_row_ticket_add_info_iv);
      titleText = (TextView) view.findViewById(R.id.ft_mpo_row_ticket_add_title_tv);
      subtitleText = (TextView) view.findViewById(R.id.ft_mpo_row_ticket_add_subtitle_tv);
      priceText = (TextView) view.findViewById(R.id.ft_mpo_row_ticket_add_price_tv);
      amountView = (AmountView) view.findViewById(R.id.ft_mpo_amount_view);
    }
  }
}
