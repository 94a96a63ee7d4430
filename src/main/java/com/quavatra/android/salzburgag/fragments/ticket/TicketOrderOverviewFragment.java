/*
 * Shows an order built from the product amounts it was created with, and buys it. onCreate reads
 * the product group and amounts from the arguments; onActivityCreated draws the rows and sum and
 * builds the payment choices. The buy button calls buyTickets, which sends the order off the main
 * thread; the confirmation is stored in TicketStore, then either the add-payment screen opens for
 * a new method or the tickets are picked up with the chosen stored agreement. Each new request
 * cancels its predecessor, and onDestroyView cancels both.
 */
package com.quavatra.android.salzburgag.fragments.ticket;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavatra.android.brivel.base.util.Bundler;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.ui.LoadingView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.salzburgag.data.ActionSubscriber;
import com.quavatra.android.salzburgag.data.api.ApiFactory;
import com.quavatra.android.salzburgag.data.api.PaymentMethodDto;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketPickup;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketStore;
import com.quavatra.mpo.api.ticketshop.client.model.Order;
import com.quavatra.mpo.api.ticketshop.client.model.OrderConfirmation;
import com.quavatra.mpo.api.ticketshop.client.model.Product;
import com.quavatra.mpo.api.ticketshop.client.model.ProductGroup;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Shows the chosen tickets with their sum and buys them, either with a stored payment method (the
 * tickets are picked up at once) or with a new one (entered in TicketAddPaymentFragment).
 */
public class TicketOrderOverviewFragment extends BaseFragment {

    private static final String TAG = TicketOrderOverviewFragment.class.getSimpleName();

    private static final String PRODUCT_GROUP_ARG_KEY = TAG + "productGroup";

    private static final String PRODUCT_AMOUNTS_ARG_KEY = TAG + "productAmounts";

    @Bind(R.id.ft_mpo_ticket_order_overview_products_container)
    LinearLayout productsContainer;

    @Bind(R.id.ft_mpo_ticket_order_overview_sum_tv)
    TextView sumTv;

    @Bind(R.id.ft_mpo_ticket_order_overview_payment_rg)
    RadioGroup paymentRg;

    @Bind(R.id.ft_mpo_ticket_order_overview_buy_btn)
    Button buyBtn;

    @Bind(R.id.ft_mpo_loading_container)
    View loadingContainer;

    @Bind(R.id.ft_mpo_inline_loading)
    LoadingView loadingView;

    /**
     * Passed on unchanged to the pickup and to the add-payment screen.
     */
    private ProductGroup productGroup;

    /**
     * Units per product in the order given to newInstance; it drives both the rows shown and the
     * product ids ordered.
     */
    private Map<Product, Integer> productAmounts;

    /**
     * Read once in showPaymentMethods; radio id i + 1 refers to paymentMethods[i], so the list
     * must stay the one the choices were built from.
     */
    private List<PaymentMethodDto> paymentMethods;

    private Subscription buySubscription;

    private Subscription pickUpSubscription;

    public TicketOrderOverviewFragment() {
        super(TAG);
    }

    /**
     * The amounts map is cast to Serializable for the bundle, so callers must pass a map type that
     * implements it, such as HashMap.
     */
    public static BaseFragment newInstance(final ProductGroup productGroup, final Map<Product, Integer> amounts) {
        BaseFragment fragment = new TicketOrderOverviewFragment();
        fragment.setArguments(new Bundler()
                .putParcelable(PRODUCT_GROUP_ARG_KEY, productGroup)
                .putSerializable(PRODUCT_AMOUNTS_ARG_KEY, (Serializable) amounts)
                .getBundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ft_mpo_fragment_ticket_order_overview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The fragment needs the arguments from newInstance; without them productAmounts stays
        // null and showOrder cannot run.
        if (arguments != null) {
            productGroup = arguments.getParcelable(PRODUCT_GROUP_ARG_KEY);
            // Copied into a LinkedHashMap so the order of the passed map is kept.
            productAmounts = new LinkedHashMap<>((Map<Product, Integer>) arguments.getSerializable(PRODUCT_AMOUNTS_ARG_KEY));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.ft_mpo_ticket_order_overview_title);
        showOrder();
        showPaymentMethods();
    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled before the view goes so their callbacks don't run against
        // a destroyed view.
        if (buySubscription != null) {
            buySubscription.unsubscribe();
            buySubscription = null;
        }
        if (pickUpSubscription != null) {
            pickUpSubscription.unsubscribe();
            pickUpSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * One row per product with a nonzero amount, then the sum with the VAT percentage of the products.
     */
    private void showOrder() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Example: amounts {A: 2, B: 0, C: 1} with totals 2.50, 4.00 and 1.20 give rows for A
        // (5.00) and C (1.20), a sum of 6.20 and the VAT percentage of C.
        double sum = 0.0;
        double vatPercent = 0.0;
        productsContainer.removeAllViews();
        for (Map.Entry<Product, Integer> entry : productAmounts.entrySet()) {
            int amount = entry.getValue();
            if (amount == 0) {
                continue;
            }
            Product product = entry.getKey();
            double price = product.getPrice().getTotal() * amount;
            View row = inflater.inflate(R.layout.ft_mpo_row_ticket_item, productsContainer, false);
            ((TextView) row.findViewById(R.id.ft_mpo_row_ticket_item_ticket_tv)).setText(
                    getString(R.string.ft_mpo_ticket_order_overview_ticket, amount, product.getName()));
            ((TextView) row.findViewById(R.id.ft_mpo_row_ticket_item_price_tv)).setText(
                    getString(R.string.ft_mpo_ticket_order_overview_price, price));
            productsContainer.addView(row);
            sum += price;
            // Overwritten on each counted row, so the sum line shows the rate of the last product
            // counted.
            vatPercent = product.getPrice().getVatPercentage();
        }
        sumTv.setText(Html.fromHtml(getString(R.string.ft_mpo_ticket_order_overview_sum, sum, vatPercent)));
        // Buying stays disabled when nothing priced was chosen, e.g. all amounts 0.
        buyBtn.setEnabled(sum > 0);
    }

    /**
     * One choice per stored payment method and one for a new method. A choice's id is its index + 1.
     * The last stored method is preselected (a method moves to the end of the list when it is used),
     * or the new one if none is stored.
     */
    private void showPaymentMethods() {
        paymentMethods = TicketStore.getPaymentMethods();
        paymentRg.removeAllViews();
        // Example: two stored methods get ids 1 and 2, the new method id 3, and 2 is checked; with
        // none stored the new method gets id 1 and is checked.
        for (int i = 0; i < paymentMethods.size(); i++) {
            addPaymentChoice(i + 1, paymentMethods.get(i).getName());
        }
        addPaymentChoice(paymentMethods.size() + 1, getString(R.string.ft_mpo_ticket_order_overview_new_payment_method));
        // isEmpty gives size + 1, which is 1, the new-method choice; otherwise size is the id of
        // the last stored method.
        paymentRg.check(paymentMethods.isEmpty() ? paymentMethods.size() + 1 : paymentMethods.size());
    }

    private void addPaymentChoice(int id, CharSequence text) {
        RadioButton button = new RadioButton(getContext());
        button.setId(id);
        button.setText(text);
        paymentRg.addView(button);
    }

    /**
     * The chosen stored payment method, or null for a new one.
     */
    private PaymentMethodDto getChosenPaymentMethod() {
        // An unchecked group returns -1, giving index -2; that and the new method's id, one past
        // the list, both fall outside the range and yield null.
        int index = paymentRg.getCheckedRadioButtonId() - 1;
        return (index >= 0 && index < paymentMethods.size()) ? paymentMethods.get(index) : null;
    }

    @OnClick(R.id.ft_mpo_ticket_order_overview_buy_btn)
    void buyClick() {
        buyTickets();
    }

    private void buyTickets() {
        // The choice is read on each call, so a retry after an error uses whatever is selected
        // then.
        final PaymentMethodDto paymentMethod = getChosenPaymentMethod();
        // A new payment method sends a null payment reference; a stored one sends its agreement.
        Order order = new Order().paymentReference(paymentMethod != null ? paymentMethod.getAgreement() : null);
        // Each product id is repeated once per unit: {A: 2, B: 1} gives [A, A, B], and zero
        // amounts add nothing.
        for (Map.Entry<Product, Integer> entry : productAmounts.entrySet()) {
            for (int i = 0; i < entry.getValue(); i++) {
                order.addProductIdsItem(entry.getKey().getId());
            }
        }

        // An earlier request is unsubscribed so only one order is placed at a time.
        if (buySubscription != null) {
            buySubscription.unsubscribe();
        }
        // The request runs on a new thread and results come back on the main thread, where the
        // views are touched; it carries the default locale's language and TicketStore's profile id
        // and authorization data.
        buySubscription = ApiFactory.createAuthApi(TicketStore.getAuthorizationData())
                .buyTickets(Locale.getDefault().getLanguage(), TicketStore.getProfileId2(), order)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading(R.string.ft_mpo_ticket_order_overview_buy_loading);
                    }
                })
                .subscribe(new ActionSubscriber<>(
                        new Action1<OrderConfirmation>() {
                            @Override
                            public void call(OrderConfirmation confirmation) {
                                onOrderConfirmed(confirmation, paymentMethod);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // The overlay is hidden before handlePickupError, which is given a
                                // retry action that calls buyTickets again and so shows the
                                // overlay anew.
                                hideLoading();
                                TicketPickup.handlePickupError(getContext(), throwable, "Error buying tickets",
                                        new Action0() {
                                            @Override
                                            public void call() {
                                                buyTickets();
                                            }
                                        });
                            }
                        }));
    }

    private void onOrderConfirmed(OrderConfirmation confirmation, PaymentMethodDto paymentMethod) {
        // Stored in TicketStore first, whichever path follows.
        TicketStore.setConfirmation(confirmation);
        if (paymentMethod == null) {
            // New method: the overlay goes and the add-payment screen takes over with the
            // confirmation, group and amounts.
            hideLoading();
            MenuRegistry.notifyFragmentShown(TicketAddPaymentFragment.newInstance(confirmation, productGroup, productAmounts));
        } else {
            // Stored method: the overlay stays up and pickup starts at once with that method's
            // agreement.
            pickupTickets(confirmation, paymentMethod.getAgreement());
        }
    }

    private void pickupTickets(final OrderConfirmation confirmation, final String paymentAgreement) {
        if (pickUpSubscription != null) {
            pickUpSubscription.unsubscribe();
        }
        // TicketPickup gets a start action that swaps the overlay text to the pickup message, an
        // error action offering a retry, and an action that hides the overlay.
        pickUpSubscription = TicketPickup.pickupTickets(
                confirmation,
                productGroup,
                paymentAgreement,
                new Action0() {
                    @Override
                    public void call() {
                        showLoading(R.string.ft_mpo_ticket_order_overview_pickup_loading);
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TicketPickup.handlePickupError(getContext(), throwable, "Error picking up tickets",
                                new Action0() {
                                    @Override
                                    public void call() {
                                        // A retry repeats only the pickup with the same
                                        // confirmation and agreement, so no new order is placed.
                                        pickupTickets(confirmation, paymentAgreement);
                                    }
                                });
                    }
                },
                new Action0() {
                    @Override
                    public void call() {
                        hideLoading();
                    }
                });
    }

    private void showLoading(int messageRes) {
        // Does nothing while the loading views are unbound; disabling buy keeps a second order
        // from starting while one runs.
        if (loadingView != null && loadingContainer != null) {
            loadingView.setText(messageRes);
            loadingContainer.setVisibility(View.VISIBLE);
            buyBtn.setEnabled(false);
        }
    }

    private void hideLoading() {
        // Buying is enabled again so a failed purchase can be repeated from the button.
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.GONE);
            buyBtn.setEnabled(true);
        }
    }
}
