/*
 * Shows a web payment form for an order, then starts the payment and the ticket pickup. onCreate
 * reads the order confirmation, product group and amounts from the arguments. onActivityCreated
 * fills the ticket summary, sets up the WebView, and fetches the form HTML, which it loads under
 * the web form URL. When the form writes a "success::" line to the console, the chrome client
 * keeps the code and starts the payment, then loads the redirect URL the server returns. The
 * WebView client reads each page URL to show or hide loading, store the payment method, start the
 * pickup, or show an error. Both clients share paymentInitiated, paymentCode, redirectUrl and two
 * subscriptions, and every result is observed on the main thread.
 */
package com.quavatra.android.salzburgag.fragments.ticket;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import butterknife.Bind;

import com.quavatra.android.brivel.base.util.Bundler;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.mpo.data.DataContext;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.ui.LoadingView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.salzburgag.data.ActionSubscriber;
import com.quavatra.android.salzburgag.data.api.ApiFactory;
import com.quavatra.android.salzburgag.data.api.PaymentMethodDto;
import com.quavatra.android.salzburgag.data.event.MessageEvent;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketPickup;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketStore;
import com.quavatra.mpo.api.ticketshop.client.model.BodyParameter;
import com.quavatra.mpo.api.ticketshop.client.model.InitiatePaymentRequest;
import com.quavatra.mpo.api.ticketshop.client.model.OrderConfirmation;
import com.quavatra.mpo.api.ticketshop.client.model.Product;
import com.quavatra.mpo.api.ticketshop.client.model.ProductGroup;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Wirecard payment WebView
 */
public class TicketAddPaymentFragment extends BaseFragment {

    private static final String TAG = TicketAddPaymentFragment.class.getSimpleName();

    /**
     * Argument keys carry the TAG prefix, so they cannot clash with keys that other classes put in
     * the same bundle.
     */
    private static final String URL_ARG_KEY = TAG + "url";

    private static final String PRODUCT_GROUP_ARG_KEY = TAG + "productGroup";

    private static final String PRODUCT_AMOUNTS_ARG_KEY = TAG + "productAmounts";

    @Bind(R.id.ft_mpo_row_ticket_header_tv)
    TextView headerTv;

    @Bind(R.id.ft_mpo_row_ticket_item_ticket_tv)
    TextView ticketTextTv;

    @Bind(R.id.ft_mpo_row_ticket_item_price_tv)
    TextView ticketPriceTv;

    @Bind(R.id.ft_mpo_ticket_add_payment_wv)
    WebView webView;

    @Bind(R.id.ft_mpo_loading_container)
    View loadingContainer;

    @Bind(R.id.ft_mpo_inline_loading)
    LoadingView loadingView;

    /**
     * True from the moment the payment request is subscribed until an error dialog is shown or the
     * pickup's final callback runs; handleBackPressed returns it.
     */
    private boolean paymentInitiated = false;

    private OrderConfirmation orderConfirmation;

    private ProductGroup productGroup;

    private Map<Product, Integer> productAmounts;

    /**
     * The redirect target with its double quotes removed; onPageStarted compares each started URL
     * with it exactly.
     */
    private String redirectUrl;

    /**
     * The part after "::" in the form's success console message; it is stored together with the
     * payment reference once the return/ok page loads.
     */
    private String paymentCode;

    private Subscription initiateSubscription;

    private Subscription pickUpSubscription;

    public TicketAddPaymentFragment() {
        super(TAG);
    }

    /**
     * The amounts map must be Serializable, or the cast throws before the bundle is built. The
     * order confirmation and product group are stored as Parcelables.
     */
    public static BaseFragment newInstance(final OrderConfirmation url, final ProductGroup productGroup, final Map<Product, Integer>
            amounts) {
        BaseFragment fragment = new TicketAddPaymentFragment();
        fragment.setArguments(new Bundler()
                .putParcelable(URL_ARG_KEY, url)
                .putParcelable(PRODUCT_GROUP_ARG_KEY, productGroup)
                .putSerializable(PRODUCT_AMOUNTS_ARG_KEY, (Serializable) amounts)
                .getBundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ft_mpo_fragment_ticket_add_payment;
    }

    /**
     * Runs the base handling first, then reports paymentInitiated as the result, so a true result
     * comes only while a payment request is pending.
     */
    @Override
    public boolean handleBackPressed() {
        super.handleBackPressed();
        return paymentInitiated;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey(URL_ARG_KEY)) {
                orderConfirmation = arguments.getParcelable(URL_ARG_KEY);
            }
            if (arguments.containsKey(PRODUCT_GROUP_ARG_KEY)) {
                productGroup = arguments.getParcelable(PRODUCT_GROUP_ARG_KEY);
            }
            if (arguments.containsKey(PRODUCT_AMOUNTS_ARG_KEY)) {
                // The map is copied into a LinkedHashMap, so the summary loop keeps the iteration
                // order of the map that came from the bundle.
                productAmounts = new LinkedHashMap<>((Map<Product, Integer>) arguments.getSerializable(PRODUCT_AMOUNTS_ARG_KEY));
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        headerTv.setText(R.string.ft_mpo_ticket_add_payment_header);
        showTicketDetails();
        setUpWebView();
        setActionBarTitleRes(R.string.ft_mpo_ticket_add_payment_title);
        // The API base is the web form URL up to and including its last slash: for a form at
        // a/b/form, the base is a/b/. A form URL with no slash gives an empty base.
        String hostname = orderConfirmation.getWebFormUrl()
                                          .substring(0, orderConfirmation.getWebFormUrl().lastIndexOf('/') + 1);
        // The credentials request sends the device language and the JavaScript URL. Its result is
        // HTML text, not a URL.
        ApiFactory.createAuthApiWithUrl(TicketStore.getAuthorizationData(), hostname)
                .getPaymentCredentials(Locale.getDefault().getLanguage(), new BodyParameter().url(orderConfirmation.getJavaScriptUrl()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        showLoading(R.string.ft_mpo_ticket_add_payment_initialize_loading);
                    }
                })
                .subscribe(new ActionSubscriber<>(
                                new rx.functions.Action1<String>() {
                                    @Override
                                    public void call(String str) {
                                        if (webView != null) {
                                            // The HTML is loaded with the web form URL as its
                                            // base, so relative links resolve against the form's
                                            // location. That same URL is also the page
                                            // onPageFinished uses to hide the loading view and the
                                            // source the console handler accepts.
                                            webView.loadDataWithBaseURL(orderConfirmation.getWebFormUrl(),
                                                    str,
                                                    "text/html",
                                                    "UTF-8",
                                                    null);
                                        }
                                    }
                                },
                                new rx.functions.Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        showError(throwable, "Error loading payment credentials");
                                    }
                                })
                );
    }

    @Override
    public void onDestroyView() {
        // Cancelling both requests here keeps their callbacks from reaching views that are being
        // torn down. Clearing the fields lets a later call start a new request.
        if (initiateSubscription != null) {
            initiateSubscription.unsubscribe();
            initiateSubscription = null;
        }
        if (pickUpSubscription != null) {
            pickUpSubscription.unsubscribe();
            pickUpSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Entries with an amount of zero are skipped. Each remaining entry overwrites the same two
     * text views, so the last non-zero entry in map order is the one shown. For example, amounts
     * A=2, B=0, C=1 leave C's name and price on screen.
     */
    private void showTicketDetails() {
        for (Map.Entry<Product, Integer> entry : productAmounts.entrySet()) {
            if (entry.getValue() == 0) {
                continue;
            }
            Product product = entry.getKey();
            int amount = entry.getValue();
            double vatPercent = product.getPrice().getVatPercentage();
            ticketTextTv.setText(getString(R.string.ft_mpo_ticket_add_payment_ticket,
                    amount,
                    product.getName()));
            ticketPriceTv.setText(getString(R.string.ft_mpo_ticket_add_payment_price,
                    product.getPrice().getTotal(),
                    vatPercent));
        }
    }

    /**
     * JavaScript must be on, because the form reports success through console messages, which
     * PaymentChromeClient reads.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setUpWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PaymentWebViewClient());
        webView.setWebChromeClient(new PaymentChromeClient());
    }

    /**
     * Does nothing unless both views are still bound. This lets network callbacks that arrive
     * after the views are released return quietly.
     */
    private void showLoading(int messageRes) {
        if (loadingView != null && loadingContainer != null) {
            loadingView.setText(messageRes);
            loadingContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The error dialog falls back to the client-error texts and swaps them for more specific ones
     * when the throwable is an HTTP error with a recognised status. Only non-HTTP errors are
     * logged. Without a context nothing is shown and paymentInitiated keeps its value. The dialog
     * cannot be cancelled, so its OK button is the only way to dismiss it, and that button tells
     * MenuRegistry the fragment is hidden.
     */
    private void showError(Throwable throwable, String meassge) {
        int titleRes = R.string.ft_mpo_ticket_error_client_title;
        int messageRes = R.string.ft_mpo_ticket_error_client_message;
        if (throwable instanceof HttpException) {
            int code = ((HttpException) throwable).code();
            if (ApiFactory.isBadRequest(code)) {
                titleRes = R.string.ft_mpo_ticket_add_payment_credentials_error_title;
                messageRes = R.string.ft_mpo_ticket_add_payment_credentials_error_message;
            } else if (ApiFactory.isForbidden(code) || ApiFactory.isConflict(code)) {
                titleRes = R.string.ft_mpo_ticket_add_payment_conflict_init_error_title;
                messageRes = R.string.ft_mpo_ticket_add_payment_conflict_init_error_message;
            } else if (ApiFactory.isGone(code)) {
                titleRes = R.string.ft_mpo_ticket_add_payment_no_help_error_title;
                messageRes = R.string.ft_mpo_ticket_add_payment_no_help_error_message;
            } else if (ApiFactory.isInternalError(code)) {
                titleRes = R.string.ft_mpo_ticket_error_general_title;
                messageRes = R.string.ft_mpo_ticket_error_general_message;
            } else if (ApiFactory.isServiceUnavailable(code)) {
                titleRes = R.string.ft_mpo_ticket_add_payment_external_error_title;
                messageRes = R.string.ft_mpo_ticket_add_payment_external_error_message;
            }
        } else {
            LogFacade.error(throwable, meassge);
        }
        if (getContext() != null) {
            paymentInitiated = false;
            hideLoading();
            new AlertDialog.Builder(getContext())
                    .setTitle(titleRes)
                    .setMessage(messageRes)
                    .setPositiveButton(R.string.ft_mpo_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MenuRegistry.notifyFragmentHidden(TicketAddPaymentFragment.this);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }

    }

    /**
     * Cancels any earlier pickup request before starting a new one, so only one pickup
     * subscription is active. The error path passes this method back to handlePickupError as a
     * retry action, so each retry replaces the current subscription.
     */
    private void requestLocationUpdates() {
        if (pickUpSubscription != null) {
            pickUpSubscription.unsubscribe();
        }
        pickUpSubscription = TicketPickup.pickupTickets(
                orderConfirmation,
                productGroup,
                orderConfirmation.getPaymentReference(),
                new rx.functions.Action0() {
                    @Override
                    public void call() {
                        showLoading(R.string.ft_mpo_ticket_add_payment_complete_loading);
                    }
                },
                new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TicketPickup.handlePickupError(
                                getContext(),
                                throwable,
                                "Error picking up tickets",
                                new rx.functions.Action0() {
                                    @Override
                                    public void call() {
                                        requestLocationUpdates();
                                    }
                                });
                    }
                },
                new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // The last callback given to TicketPickup clears paymentInitiated and
                        // hides the loading view.
                        paymentInitiated = false;
                        hideLoading();
                    }
                }
        );
    }

    private class PaymentWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error) {
            // A MessageEvent with the failing URL is posted on the shared bus. The base
            // WebViewClient then handles the error, and its default is to cancel the load.
            DataContext.bus.post(new MessageEvent(error.getUrl()));
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogFacade.debug("Redirect url started: Url(\"%s\")", url);
            // The exact redirect URL and the 3-D Secure success or cancel intermediate pages only
            // show the completion spinner. The final result is decided later in onPageFinished.
            if (url.equals(redirectUrl) || url.contains("/3dssuccessintermediate.") || url.contains("/cancelintermediat.")) {
                showLoading(R.string.ft_mpo_ticket_add_payment_complete_loading);
            } else if (url.contains("www.wirecard.com") && view.getVisibility() == View.VISIBLE) {
                showError(createGoneError(), "no help available");
                view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogFacade.debug("Redirect url finished: Url(\"%s\")", url);
            // The base form page and 3-D Secure payment pages need user input, so loading is
            // hidden for them. The return paths below are matched by substring, in this order.
            if (url.equals(orderConfirmation.getWebFormUrl()) || url.contains("/3dspayment.")) {
                hideLoading();
            } else if (url.contains("/ticketShop/v1/return/ok")) {
                // The payment code from the console and the order's payment reference are saved as
                // a payment method before the pickup starts.
                TicketStore.addPaymentMethod(new PaymentMethodDto(paymentCode, orderConfirmation.getPaymentReference()));
                requestLocationUpdates();
            } else if (url.contains("/ticketShop/v1/return/failed")) {
                // A synthetic 400 makes page-reported failures and cancellations go through the
                // same status mapping in showError as real server responses.
                showError(createBadRequestError(), "Error completing payment process");
            } else if (url.contains("/ticketShop/v1/return/canceled")) {
                showError(createBadRequestError(), "Payment process was canceled");
            } else if (url.contains("/ticketShop/v1/return/service")) {
                // nothing is done for the service return page
            }
        }

        /**
         * Builds an HttpException from an error Response with an empty plain-text body. Only its
         * status code matters to showError.
         */
        private HttpException createBadRequestError() {
            return new HttpException(Response.error(400, ResponseBody.create(MediaType.parse("text/plain"), "")));
        }

        private HttpException createGoneError() {
            return new HttpException(Response.error(410, ResponseBody.create(MediaType.parse("text/plain"), "")));
        }

    }

    private class PaymentChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            // Messages with a missing source or text are logged as errors and not parsed further.
            // Messages from any source other than the web form URL are ignored.
            if (message == null || message.sourceId() == null || message.message() == null) {
                LogFacade.error("An Error occurred when logging from WebView");
            } else if (message.sourceId().equals(orderConfirmation.getWebFormUrl())) {
                if (message.message().startsWith("success")) {
                    // the payment form reports "success::<code>" on the console
                    paymentCode = message.message().split("::")[1];
                    initiatePayment();
                }
            }
            // The base class still receives every message, whether or not it was handled here.
            return super.onConsoleMessage(message);
        }

        /**
         * Cancels any pending payment request first, so a repeated success message leaves only the
         * newest subscription active. paymentInitiated is set and the spinner shown when the
         * request is subscribed, before any response arrives.
         */
        private void initiatePayment() {
            if (initiateSubscription != null) {
                initiateSubscription.unsubscribe();
            }

            initiateSubscription = ApiFactory.createAuthApi(TicketStore.getAuthorizationData())
                    .initiatePayment(new InitiatePaymentRequest().paymentReference(orderConfirmation.getPaymentReference()))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            paymentInitiated = true;
                            showLoading(R.string.ft_mpo_ticket_add_payment_complete_loading);
                        }
                    })
                    .subscribe(new ActionSubscriber<>(
                            new rx.functions.Action1<String>() {
                                @Override
                                public void call(String url) {
                                    loadRedirectUrl(url);
                                }
                            },
                            new rx.functions.Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    showError(throwable, "Error initiating payment");
                                }
                            })
                    );
        }

        /**
         * The server returns the URL with double quotes, and they are removed before it is stored
         * and loaded. If the WebView has been released, the URL is not stored.
         */
        private void loadRedirectUrl(String url) {
            if (webView != null) {
                LogFacade.debug("Redirect url: %s", url);
                redirectUrl = url.replace("\"", "");
                webView.loadUrl(redirectUrl);
            }
        }
    }
}
