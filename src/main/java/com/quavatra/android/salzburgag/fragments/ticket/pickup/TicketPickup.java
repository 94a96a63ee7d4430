/*
 * Collects tickets for a confirmed order from the authenticated ticket-shop API and opens the
 * ticket detail screen. Before each first attempt, the pickup request is saved in TicketStore. If
 * that attempt fails, pickupTicketsWithRetry can later resend the stored request, waiting longer
 * after each failure, and the stored request is cleared once tickets arrive. Both paths convert
 * the response through toTicketsDto, which updates the stored payment data and saves the tickets
 * locally. The static retry delay and resume flag are shared by all calls. handlePickupError and
 * showErrorDialog turn failures into a non-cancellable dialog, with a retry button for some
 * errors.
 */
package com.quavatra.android.salzburgag.fragments.ticket.pickup;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.salzburgag.data.ActionSubscriber;
import com.quavatra.android.salzburgag.data.api.ApiFactory;
import com.quavatra.android.salzburgag.data.api.PaymentMethodDto;
import com.quavatra.android.salzburgag.data.api.PickupRequestDto;
import com.quavatra.android.salzburgag.data.api.TicketsDto;
import com.quavatra.android.salzburgag.fragments.ticket.TicketDetailFragment;
import com.quavatra.android.salzburgag.fragments.ticket.TicketRootFragment;
import com.quavatra.mpo.api.ticketshop.client.model.OrderConfirmation;
import com.quavatra.mpo.api.ticketshop.client.model.PickupRequest;
import com.quavatra.mpo.api.ticketshop.client.model.ProductGroup;
import com.quavatra.mpo.api.ticketshop.client.model.Tickets;

import retrofit2.adapter.rxjava.HttpException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TicketPickup {

    /**
     * Seconds to wait before the next background retry. It is 0 for a fresh series, grows with
     * each retried failure and goes back to 0 after a success.
     */
    private static int retryBackoff = 0;
    /**
     * When false, a successful background retry still saves the tickets and clears the stored
     * request, but does not open the ticket screens.
     */
    private static boolean resumeEnabled = false;

    // ##########################################################################

    public static void setResumeEnabled(final boolean status) {
        resumeEnabled = status;
    }

    // ##########################################################################

    @Nullable
    public static Subscription pickupTickets(
            @NonNull final OrderConfirmation confirmation,
            @NonNull final ProductGroup productGroup,
            @NonNull final String previousPaymentReference,
            @Nullable final Action0 visualShowAction,
            @Nullable final Action1<Throwable> errorAction,
            @Nullable final Action0 visualHideAction) {
        // Init rest request with data
        PickupRequest pr = new PickupRequest();
        // The pickup request asks for PNG ticket images of 500 by 500 pixels, using the
        // confirmation's payment reference and travel document id.
        pr.setPaymentReference(confirmation.getPaymentReference());
        pr.setFileFormat(PickupRequest.FileFormatEnum.PNG);
        pr.setPixelHeight(500);
        pr.setPixelWidth(500);
        pr.setTravelDocumentId(confirmation.getTravelDocumentId());

        // Save request to store it for resuming later
        PickupRequestDto pickupRequest = new PickupRequestDto(pr, previousPaymentReference,
                productGroup);
        // Saved before the network call, so a failed or interrupted pickup leaves a request that
        // pickupTicketsWithRetry can resend. A new call overwrites any older saved request.
        TicketStore.saveLastPickupRequest(pickupRequest);

        // Invoke pickup service for user api
        return ApiFactory.createAuthApi(TicketStore
                .getAuthorizationData()
        )
                .pickupTickets(pr)
                .map(new Func1<Tickets, TicketsDto>() {
                    // The map sits before observeOn, so the conversion and its database writes run
                    // off the main thread. The remaining steps are moved to the main thread.
                    @Override public TicketsDto call(Tickets tickets) {
                        return toTicketsDto(tickets, productGroup, previousPaymentReference);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(visualShowAction)
                .subscribe(new ActionSubscriber<>(new Action1<TicketsDto>() {
                    // Runs on the main thread after a successful pickup. The saved request is
                    // dropped first, then the root ticket screen is announced and then the detail
                    // screen for the fetched tickets.
                    @Override public void call(final TicketsDto ticketsWithId) {
                        // Remove Saved request from store, it isn't needed
                        TicketStore.clearLastPickupRequest();

                        // Show Ticket-Detail screen
                        MenuRegistry.notifyFragmentShown(TicketRootFragment.newInstance());
                        MenuRegistry.notifyFragmentShown(TicketDetailFragment.newInstance(ticketsWithId));
                    }
                }, errorAction, null, visualHideAction));
    }

    // ##########################################################################

    @Nullable
    public static Subscription pickupTicketsWithRetry(@NonNull final Context context) {
        // Resends the request stored by the last pickupTickets call, together with its product
        // group and earlier payment reference. It depends on a stored request being present.
        PickupRequestDto pickupRequest = TicketStore.getLastPickupRequest();
        final ProductGroup productGroup = pickupRequest.getProductGroup();
        final String previousPaymentReference = pickupRequest.getPreviousPaymentReference();

        // Subscription is delayed by retryBackoff seconds. The first retry of a series starts
        // immediately because the delay is 0.
        LogFacade.debug("Starting pickupTickets in background because of previous failure - " +
                "retryBackoff: %d", retryBackoff);

        // Invoke pickup service for user api
        return ApiFactory.createAuthApi(TicketStore
                .getAuthorizationData()
        )
                .pickupTickets(pickupRequest.getPickupRequest())
                .delaySubscription(retryBackoff, TimeUnit.SECONDS)
                .map(new Func1<Tickets, TicketsDto>() {
                    @Override public TicketsDto call(Tickets tickets) {
                        return toTicketsDto(tickets, productGroup, previousPaymentReference);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActionSubscriber<>(new Action1<TicketsDto>() {
                    // A success ends the series: the stored request is cleared and the delay goes
                    // back to 0, so a later failure starts again from no delay.
                    @Override public void call(final TicketsDto ticketsWithId) {
                        // Remove Saved request from store, it isn't needed
                        TicketStore.clearLastPickupRequest();
                        // Reset back off counter
                        retryBackoff = 0;

                        // Screens are opened only while resume is enabled. Otherwise the tickets
                        // are kept only through the save done in toTicketsDto.
                        if (resumeEnabled) {
                            // Show Ticket-Detail screen
                            MenuRegistry.notifyFragmentShown(TicketRootFragment.newInstance());
                            MenuRegistry.notifyFragmentShown(TicketDetailFragment.newInstance
                                    (ticketsWithId));
                        }
                    }
                }, new Action1<Throwable>() {
                    // Every error is handled here except an HTTP response whose code ApiFactory
                    // classes as gone.
                    @Override public void call(final Throwable throwable) {
                        // Each retried failure doubles the delay and calls this method again.
                        // Example: delays of 0, 1, 2, 4 up to 256 seconds each lead to another
                        // try, and the last try waits 512 seconds. If that one fails, 512 is above
                        // 256, so nothing more is tried and the value stays 512 until a success
                        // resets it.
                        if (!(throwable instanceof HttpException && ApiFactory.isGone(((HttpException)
                                throwable).code()))) {
                            // error is NOT "gone"
                            if (retryBackoff <= 256) {
                                // back off doubles after each failure: 1, 2, 4, ... up to 512 s
                                // retry with a new pickup request
                                retryBackoff = (retryBackoff == 0)
                                        ? 1
                                        : retryBackoff * 2;
                                pickupTicketsWithRetry(context);
                            }
                        } else {
                            // Resources are gone, don't retry and drop request
                            handlePickupError(context, throwable, "resources gone", null);
                            // For a gone response, an error dialog without retry is shown and the
                            // stored request is removed, so hasPendingPickup reports false
                            // afterwards.
                            TicketStore.clearLastPickupRequest();
                        }
                    }
                }));
    }

    // ##########################################################################

    @NonNull
    private static TicketsDto toTicketsDto(@NonNull final Tickets tickets,
            @NonNull final ProductGroup productGroup,
            @Nullable final String previousPaymentReference) {
        // Adjust payment reference
        TicketStore.setLastPaymentAgreement(previousPaymentReference);
        // Order matters. The earlier reference is first recorded as the last agreement, so
        // updateLastPaymentMethod finds that payment method. It then swaps in the reference
        // returned with the tickets.
        TicketStore.updateLastPaymentMethod(tickets.getPaymentReference());

        // The payment method's name is looked up by the earlier reference and stored in the ticket
        // DTO for display.
        PaymentMethodDto pm = TicketStore.findPaymentMethod(previousPaymentReference);
        // Map result data for later display and store it locally
        TicketsDto dto = new TicketsDto(productGroup, tickets, pm.getName());
        // The tickets are stored locally before the DTO reaches the success handler and the detail
        // screen.
        TicketStore.saveTicket(dto);
        return dto;
    }

    // ##########################################################################

    public static void handlePickupError(@NonNull final Context context,
            @NonNull final Throwable throwable,
            @NonNull final String logMessage,
            @Nullable final Action0 retryAction) {

        // Prepare resource identifiers for dialog
        int title = R.string.ft_mpo_ticket_error_client_title;
        // Defaults apply to any throwable that is neither an HttpException nor an IOException, and
        // to HTTP codes none of the ApiFactory checks match. In those cases the dialog has a plain
        // OK button and no action.
        int message = R.string.ft_mpo_ticket_error_client_message;
        int buttonOk = R.string.ft_mpo_ok;
        DialogInterface.OnClickListener okAction = null;

        // Set resource identifiers for dialog
        if (throwable instanceof HttpException) {
            int errorCode = ((HttpException) throwable).code();
            // The branches are tested in this order: forbidden, gone, conflict, internal error,
            // service unavailable. Only the first match sets the texts.
            if (ApiFactory.isForbidden(errorCode)) {
                title = R.string.ft_mpo_ticket_order_overview_credentials_error_title;
                message = R.string.ft_mpo_ticket_order_overview_credentials_error_message;
            } else if (ApiFactory.isGone(errorCode)) {
                title = R.string.ft_mpo_ticket_order_overview_expired_error_title;
                message = R.string.ft_mpo_ticket_order_overview_expired_error_message;
            } else if (ApiFactory.isConflict(errorCode)) {
                title = R.string.ft_mpo_ticket_order_overview_conflict_pickup_error_title;
                message = R.string.ft_mpo_ticket_order_overview_conflict_pickup_error_message;
            } else if (ApiFactory.isInternalError(errorCode)) {
                // Internal and unavailable server errors, and I/O errors further down, get a retry
                // button text. Pressing the button calls the caller's retryAction.
                title = R.string.ft_mpo_ticket_error_general_title;
                message = R.string.ft_mpo_ticket_error_general_message;
                buttonOk = R.string.ft_mpo_ticket_order_overview_retry_error_ok;
                // The parameter is copied into a final local so the anonymous listener can capture
                // it.
                final Action0 finalRetryAction = retryAction;
                okAction = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        finalRetryAction.call();
                    }
                };
            } else if (ApiFactory.isServiceUnavailable(errorCode)) {
                title = R.string.ft_mpo_ticket_order_overview_external_error_title;
                message = R.string.ft_mpo_ticket_order_overview_external_error_message;
                buttonOk = R.string.ft_mpo_ticket_order_overview_retry_error_ok;
                final Action0 finalRetryAction = retryAction;
                okAction = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        finalRetryAction.call();
                    }
                };
            }
        } else if (throwable instanceof IOException) {
            // Network-level failures such as timeouts or lost connections are IOExceptions and use
            // the retry wording.
            title = R.string.ft_mpo_ticket_order_overview_retry_error_title;
            message = R.string.ft_mpo_ticket_order_overview_retry_error_message;
            buttonOk = R.string.ft_mpo_ticket_order_overview_retry_error_ok;
            final Action0 finalRetryAction = retryAction;
            okAction = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    finalRetryAction.call();
                }
            };
        }

        // Show dialog
        showErrorDialog(context, throwable, logMessage, title, message, buttonOk, okAction);
    }

    // ##########################################################################

    public static void showErrorDialog(@NonNull final Context context,
            @NonNull final Throwable throwable,
            @NonNull final String logMessage,
            final int title,
            final int message,
            final int buttonOk,
            @Nullable final DialogInterface.OnClickListener okAction) {

        // Only log unknown errors
        if (!(throwable instanceof HttpException) && !(throwable instanceof SocketTimeoutException)) {
            // HTTP errors and socket timeouts are not logged; every other throwable, including
            // other IOExceptions, is logged as an error.
            LogFacade.error(throwable, logMessage);
        }

        // Only show dialog if context is given
        if (context != null) {
            // The dialog cannot be cancelled, so it closes only through the positive button. With
            // a null okAction, that button just closes it.
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(buttonOk, okAction)
                    .setCancelable(false)
                    .show();
        }
    }
}
