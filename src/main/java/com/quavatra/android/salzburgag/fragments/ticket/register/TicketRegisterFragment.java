/*
 * Lets the user enter the activation code sent for a phone number and claims a ticket profile with
 * it. newInstance stores the NormalizedPhoneNumber in the arguments, and onActivityCreated reads
 * it back to fill the header. Each edit of the code field updates activationCode and the next
 * button. Tapping next builds an ActivationRequest with a fresh generated password and sends it
 * through the ticket API off the main thread. On success the profile and request are saved in
 * TicketStore before the ticket root screen is shown; failures become an alert chosen by HTTP
 * status.
 */
package com.quavatra.android.salzburgag.fragments.ticket.register;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.quavatra.android.brivel.base.util.Bundler;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.ui.LoadingView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.salzburgag.data.ActionSubscriber;
import com.quavatra.android.salzburgag.data.api.ApiFactory;
import com.quavatra.android.salzburgag.fragments.ticket.TicketRootFragment;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketStore;
import com.quavatra.mpo.api.ticketshop.client.model.ActivationRequest;
import com.quavatra.mpo.api.ticketshop.client.model.NormalizedPhoneNumber;
import com.quavatra.mpo.api.ticketshop.client.model.UserIdentification;

import java.util.UUID;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Fragment, which handles the activation code.
 *
 */
public class TicketRegisterFragment extends BaseFragment {

    private static final String TAG = TicketRegisterFragment.class.getSimpleName();
    /**
     * Argument key built from the class name, giving "TicketRegisterFragment" +
     * "normalizedPhoneNumber"; newInstance and onActivityCreated must use this same key.
     */
    private static final String phoneNumberKey = TAG + "normalizedPhoneNumber";

    @Bind(R.id.ft_mpo_loading_container) View loadingContainer;
    @Bind(R.id.ft_mpo_inline_loading) LoadingView loadingView;
    @Bind(R.id.ft_mpo_ticket_register_header_tv) TextView headerTv;
    @Bind(R.id.ft_mpo_ticket_register_activation_code_et) EditText activationCodeEt;
    @Bind(R.id.ft_mpo_ticket_register_next_btn) Button nextBtn;

    /**
     * The one claim call in flight; it is replaced on each tap and cancelled in onDestroyView so
     * that results never reach views that have been released.
     */
    private Subscription subscription;
    /**
     * Read from the arguments in onActivityCreated; it stays null when the fragment was made
     * without newInstance, and the header is then hidden.
     */
    private NormalizedPhoneNumber phoneNumber;
    /**
     * Last text reported by the code field, converted with toString in createActivationRequest; it
     * is only set once the field has reported a text change.
     */
    private CharSequence activationCode;

    public TicketRegisterFragment() {
        super(TAG);
    }

    /**
     * Returns a new instance of the TicketRegisterFragment.
     *
     * @return fragment
     */
    public static BaseFragment newInstance(final NormalizedPhoneNumber phoneNumber) {
        final BaseFragment fragment = new TicketRegisterFragment();
        // The number travels as a parcelable in the fragment arguments, which Android keeps across
        // fragment re-creation, so it is available again after a restore.
        fragment.setArguments(new Bundler().putParcelable(phoneNumberKey, phoneNumber).getBundle());

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ft_mpo_fragment_ticket_register;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Bundle arguments = getArguments();
        // Both checks cover a fragment built with the default constructor, which has no arguments.
        if (arguments != null && arguments.containsKey(phoneNumberKey)) {
            phoneNumber = arguments.getParcelable(phoneNumberKey);
        }

        if (phoneNumber != null) {
            // The header string takes the normalized country code and number as format arguments
            // and is rendered as HTML, so markup in the resource styles the shown number.
            final String htmlText = getString(
                    R.string.ft_mpo_ticket_register_activation_code_header, phoneNumber.getNormalizedCountryCode(),
                    phoneNumber.getNormalizedPhoneNumber());
            headerTv.setText(Html.fromHtml(htmlText));
        } else {
            headerTv.setVisibility(View.GONE);
        }

        setActionBarTitleRes(R.string.ft_mpo_ticket_register_title);
    }

    @Override
    public void onDestroyView() {
        // Cancelling before super.onDestroyView stops pending callbacks from reaching showLoading,
        // hideLoading or navigation after the views are unbound.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroyView();
    }

    @OnTextChanged(value = R.id.ft_mpo_ticket_register_activation_code_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void activationCodeChange(final CharSequence activationCodeText) {
        activationCode = activationCodeText;
        // The button is enabled only while the field holds at least one character; clearing the
        // field disables it again.
        nextBtn.setEnabled(activationCodeText.length() > 0);
    }

    @OnClick(R.id.ft_mpo_ticket_register_next_btn)
    void next() {
        claimProfile();
    }

    private void showLoading() {
        // getView() is null once the view is destroyed, and this check keeps a late callback from
        // touching the cleared view fields; hideLoading uses the same guard.
        if (getView() != null) {
            loadingContainer.setVisibility(View.VISIBLE);
            nextBtn.setEnabled(false);
        }
    }

    private void hideLoading() {
        if (getView() != null) {
            loadingContainer.setVisibility(View.GONE);
            nextBtn.setEnabled(true);
        }
    }

    /**
     * Starts from the generic client error and replaces it only for an HTTP failure whose status
     * matches an ApiFactory check. The checks are tried in order: forbidden, conflict, internal
     * error, service unavailable, and the first match wins. An HTTP status matching none keeps the
     * client text and is not logged. Any non-HTTP throwable is logged with tag and also shown as
     * the client error. No alert appears without a context, and the alert can only be closed with
     * its OK button.
     */
    private void showError(final Throwable throwable, final String tag) {
        int errorTitle = R.string.ft_mpo_ticket_error_client_title;
        int errorMessage = R.string.ft_mpo_ticket_error_client_message;
        if (throwable instanceof retrofit2.adapter.rxjava.HttpException) {
            retrofit2.adapter.rxjava.HttpException apiException = (retrofit2.adapter.rxjava.HttpException) throwable;
            int responseCode = apiException.code();
            if (ApiFactory.isForbidden(responseCode)) {
                errorTitle = R.string.ft_mpo_ticket_register_error_already_existing_title;
                errorMessage = R.string.ft_mpo_ticket_register_error_already_existing_message;
            } else if (ApiFactory.isConflict(responseCode)) {
                errorTitle = R.string.ft_mpo_ticket_register_error_invalid_code_title;
                errorMessage = R.string.ft_mpo_ticket_register_error_invalid_code_message;
            } else if (ApiFactory.isInternalError(responseCode)) {
                errorTitle = R.string.ft_mpo_ticket_error_general_title;
                errorMessage = R.string.ft_mpo_ticket_error_general_message;
            } else if (ApiFactory.isServiceUnavailable(responseCode)) {
                errorTitle = R.string.ft_mpo_ticket_error_external_service_title;
                errorMessage = R.string.ft_mpo_ticket_error_external_service_message;
            }
        } else {
            LogFacade.error(throwable, tag);
        }
        if (getContext() != null) {
            new AlertDialog.Builder(getContext()).setTitle(errorTitle).setMessage(errorMessage).setPositiveButton(R.string.ft_mpo_ok, null)
                                                 .setCancelable(false).show();
        }
    }

    private void claimProfile() {
        // Cancelling the previous call keeps at most one claim running if next is tapped again
        // before a reply arrives.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        // The request is built once and captured by the success callback, so the saved profile
        // pairs with exactly the code and password that were sent.
        final ActivationRequest activationRequest = createActivationRequest();
        // The call runs on a new thread and delivers results on the main thread. doOnSubscribe
        // shows the loading state as soon as subscribe is called from the tap handler. Errors go
        // to showError, and the last action hides the loading state again.
        subscription = ApiFactory.createClient().claimProfile(activationRequest)
                                 .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showLoading();
            }
        }).subscribe(new ActionSubscriber<>(new Action1<UserIdentification>() {
            @Override
            public void call(final UserIdentification userIdentification) {
                onProfileClaimed(userIdentification, activationRequest);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                showError(throwable, "Error claiming profile");
            }
        }, null, new Action0() {
            @Override
            public void call() {
                hideLoading();
            }
        }));
    }

    private void onProfileClaimed(final UserIdentification userIdentification,
                                  final ActivationRequest activationRequest) {
        // Saving happens before notifyFragmentShown, so the profile is already stored when the new
        // TicketRootFragment is created.
        TicketStore.saveProfile(userIdentification, activationRequest);
        MenuRegistry.notifyFragmentShown(TicketRootFragment.newInstance());
    }

    private ActivationRequest createActivationRequest() {
        // Precondition: activationCode is non-null, which holds once the code field has reported
        // at least one text change.
        return new ActivationRequest().normalizedPhoneNumber(phoneNumber).activationCode(activationCode.toString())
                                      .generatedPassword(generatePassword());
    }

    private String generatePassword() {
        // The UUID string is 36 ASCII characters, so 36 bytes, which Base64 turns into 48
        // characters plus a trailing line break under Base64.DEFAULT. substring keeps the first
        // 32, so every result is exactly 32 characters with no break, and each call gives a new
        // random value.
        return Base64.encodeToString(UUID.randomUUID().toString().getBytes(), Base64.DEFAULT).substring(0, 32);
    }
}
