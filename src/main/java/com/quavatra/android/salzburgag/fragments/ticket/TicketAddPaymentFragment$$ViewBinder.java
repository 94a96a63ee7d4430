/*
 * Generated view binding for TicketAddPaymentFragment: bind looks up the six views by resource id
 * in the given source and assigns them to the fragment's package-visible fields, and unbind clears
 * the same fields. The fragment's @Bind annotations and this class must name the same ids and
 * fields.
 */
package com.quavatra.android.salzburgag.fragments.ticket;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavatra.android.mpo.ui.LoadingView;
import com.quavatra.android.salzburgag.R;

public class TicketAddPaymentFragment$$ViewBinder<T extends com.quavatra.android.salzburgag.fragments.ticket
        .TicketAddPaymentFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup fails at once if the id is absent from the source, and the quoted field name is
     * the description used in that failure. castView then converts the found view to the field's
     * declared type.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.headerTv = finder.castView((View) finder.findRequiredView(source, R.id.ft_mpo_row_ticket_header_tv, "field 'headerTv'"), R
                .id.ft_mpo_row_ticket_header_tv, "field 'headerTv'");
        target.ticketTextTv = finder.castView((View) finder.findRequiredView(source, R.id.ft_mpo_row_ticket_item_ticket_tv, "field " +
                "'ticketTextTv'"), R.id.ft_mpo_row_ticket_item_ticket_tv, "field 'ticketTextTv'");
        target.ticketPriceTv = finder.castView((View) finder.findRequiredView(source, R.id.ft_mpo_row_ticket_item_price_tv, "field " +
                "'ticketPriceTv'"), R.id.ft_mpo_row_ticket_item_price_tv, "field 'ticketPriceTv'");
        target.webView = finder.castView((View) finder.findRequiredView(source, R.id.ft_mpo_ticket_add_payment_wv, "field 'webView'"), R
                .id.ft_mpo_ticket_add_payment_wv, "field 'webView'");
        // The container is declared as a plain View, so it is assigned directly with no cast step.
        target.loadingContainer = (View) finder.findRequiredView(source, R.id.ft_mpo_loading_container, "field 'loadingContainer'");
        target.loadingView = finder.castView((View) finder.findRequiredView(source, R.id.ft_mpo_inline_loading, "field 'loadingView'"), R
                .id.ft_mpo_inline_loading, "field 'loadingView'");
    }

    /**
     * Setting every bound field back to null lets the fragment's own null checks detect that the
     * views are gone.
     */
    @Override
    public void unbind(final T target) {
        target.headerTv = null;
        target.ticketTextTv = null;
        target.ticketPriceTv = null;
        target.webView = null;
        target.loadingContainer = null;
        target.loadingView = null;
    }
}
