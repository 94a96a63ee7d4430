/*
 * Collects a country code and phone number and checks locally that they form a valid number. It
 * registers them through the ticket API, then hands the normalized number returned to
 * TicketRegisterFragment for the activation-code step. Setup forces portrait, and sets the title,
 * the terms text with two links and the tutorial only when the display already reads unrotated.
 * Each edit in either field parses both fields into numbers and enables next only for a number
 * that libphonenumber accepts. subscription holds the one registration call in flight; failures
 * become an alert chosen by HTTP status.
 */
package com.quavatra.android.salzburgag.fragments.ticket.register;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.mpo.ui.LoadingView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.salzburgag.data.ActionSubscriber;
import com.quavatra.android.salzburgag.data.api.ApiFactory;
import com.quavatra.android.tutoriallib.Tutorial;
import com.quavatra.mpo.api.ticketshop.client.model.NormalizedPhoneNumber;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Fragment, which handles the initial registration.
 *
 */
public class TicketRootNotRegisteredFragment extends BaseFragment {

    @Bind(R.id.ft_mpo_loading_container) View loadingContainer;
    @Bind(R.id.ft_mpo_inline_loading) LoadingView loadingView;
    @Bind(R.id.ft_mpo_ticket_root_not_registered_area_code_et) EditText areaCodeEt;
    @Bind(R.id.ft_mpo_ticket_root_not_registered_phone_et) EditText phoneEt;
    @Bind(R.id.ft_mpo_inline_error) ErrorView errorView;
    @Bind(R.id.ft_mpo_ticket_root_not_registered_agb_tv) TextView agbTv;
    @Bind(R.id.ft_mpo_ticket_root_not_registered_next_btn) Button nextBtn;

    /**
     * The registration call in flight; it is cancelled before a new one starts and in
     * onDestroyView, so late results never reach released views.
     */
    private Subscription subscription;
    /**
     * Set by lockPortrait to whether the display rotation differed from ROTATION_0 when setup ran.
     */
    private boolean wasRotated;

    public TicketRootNotRegisteredFragment() {
        super(TicketRootNotRegisteredFragment.class.getSimpleName(), false, true);
    }

    /**
     * Returns a new instance of the TicketRootNotRegisteredFragment.
     *
     * @return fragment
     */
    public static BaseFragment newInstance() {
        return new TicketRootNotRegisteredFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ft_mpo_fragment_ticket_root_not_registered;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // lockPortrait requests portrait and reports whether the display was rotated. Only on a
        // pass where it was not are the title set, the terms text built and the "TICKET" tutorial
        // shown.
        if (!lockPortrait()) {
            setActionBarTitleRes(R.string.ft_mpo_ticket_root_not_registered_title);
            setUpAgbText();
            Tutorial.show(getActivity(), "TICKET");
        }
    }

    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroyView();
    }

    @OnTextChanged(value = {R.id.ft_mpo_ticket_root_not_registered_area_code_et, R.id.ft_mpo_ticket_root_not_registered_phone_et}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void phoneChanged() {
        updateNextButton();
    }

    @OnClick(R.id.ft_mpo_ticket_root_not_registered_next_btn)
    void next() {
        registerProfile();
    }

    private void updateNextButton() {
        // nextBtn is null after unbind, so a late text event then leaves the button alone.
        if (nextBtn != null) {
            // Example: "43" and "123456789" parse to 43 and 123456789 and are judged together; an
            // empty or non-numeric field parses to 0, which goes into the same check.
            final boolean isValid = isValidNumber(parseCountryCode(), parsePhoneNumber());
            nextBtn.setEnabled(isValid);
        }
    }

    private int parseCountryCode() {
        final String countryCodeString = areaCodeEt.getText().toString();
        // 0 is the fallback for an empty or non-numeric field; the failure is logged, not thrown,
        // so typing never breaks the watcher.
        int countryCode = 0;
        try {
            countryCode = Integer.parseInt(countryCodeString);
        } catch (NumberFormatException e) {
            LogFacade.error("Could not parse CountryCode: %s", countryCodeString);
        }
        return countryCode;
    }

    private long parsePhoneNumber() {
        final String phoneNumberString = phoneEt.getText().toString();
        // Parsing as a long drops leading zeros, e.g. "0123" becomes 123. A digit string too large
        // for a long fails and falls back to 0.
        long phoneNumber = 0;
        try {
            phoneNumber = Long.parseLong(phoneNumberString);
        } catch (NumberFormatException e) {
            LogFacade.error("Could not parse PhoneNumber: %s", phoneNumberString);
        }

        return phoneNumber;
    }

    private boolean isValidNumber(final int countryCode, final long phoneNumber) {
        // A new PhoneNumberUtil is created from the context on every check, which means every
        // keystroke in either field. The number is judged from the country code and national
        // number alone.
        return PhoneNumberUtil.createInstance(getContext())
                .isValidNumber(new Phonenumber.PhoneNumber().setCountryCode(countryCode).setNationalNumber(phoneNumber));
    }

    private void openRegisterFragment(final NormalizedPhoneNumber normalizedPhoneNumber) {
        // The number returned by the server is passed on, not the typed text, so the next screen
        // shows and sends that NormalizedPhoneNumber.
        MenuRegistry.notifyFragmentShown(TicketRegisterFragment.newInstance(normalizedPhoneNumber));
    }

    private boolean lockPortrait() {
        // Any display rotation other than ROTATION_0 counts as rotated. The rotation is read
        // before portrait is requested, so it reflects the orientation the screen had on arrival.
        wasRotated = getActivity().getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_0;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return wasRotated;
    }

    private void showLoading() {
        // On each call the inline error is hidden and the loading text set before the overlay
        // appears; nothing happens once unbind has cleared loadingView or loadingContainer.
        if (loadingView != null && loadingContainer != null) {
            errorView.hide();
            loadingView.setText(R.string.ft_mpo_ticket_root_not_registered_register_profile_loading);
            loadingContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        // The next button is never touched while loading in this fragment, so hiding only removes
        // the overlay and the button keeps the state updateNextButton last gave it.
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Starts from the generic client error and replaces it only for an HTTP failure matching an
     * ApiFactory check. The checks are tried in order: bad request, forbidden, internal error,
     * service unavailable, and the first match wins. An unmatched HTTP status keeps the client
     * text and is not logged. A non-HTTP throwable is logged with message and shown as the client
     * error. No alert appears without a context, and only its OK button closes it.
     */
    private void showError(final Throwable throwable, final String message) {
        int errorTitle = R.string.ft_mpo_ticket_error_client_title;
        int errorMessage = R.string.ft_mpo_ticket_error_client_message;
        if (throwable instanceof retrofit2.adapter.rxjava.HttpException) {
            retrofit2.adapter.rxjava.HttpException exception = (retrofit2.adapter.rxjava.HttpException) throwable;
            int responseCode = exception.code();
            if (ApiFactory.isBadRequest(responseCode)) {
                errorTitle = R.string.ft_mpo_ticket_root_not_registered_error_phone_title;
                errorMessage = R.string.ft_mpo_ticket_root_not_registered_error_phone_message;
            } else if (ApiFactory.isForbidden(responseCode)) {
                errorTitle = R.string.ft_mpo_ticket_root_not_registered_error_already_existing_title;
                errorMessage = R.string.ft_mpo_ticket_root_not_registered_error_already_existing_message;
            } else if (ApiFactory.isInternalError(responseCode)) {
                errorTitle = R.string.ft_mpo_ticket_error_general_title;
                errorMessage = R.string.ft_mpo_ticket_error_general_message;
            } else if (ApiFactory.isServiceUnavailable(responseCode)) {
                errorTitle = R.string.ft_mpo_ticket_error_external_service_title;
                errorMessage = R.string.ft_mpo_ticket_error_external_service_message;
            }
        } else {
            LogFacade.error(throwable, message);
        }
        if (getContext() != null) {
            new AlertDialog.Builder(getContext()).setTitle(errorTitle).setMessage(errorMessage).setPositiveButton(R.string.ft_mpo_ok, null)
                                                 .setCancelable(false).show();
        }
    }

    private void setUpAgbText() {

        final String agbLink1 = getString(R.string.ft_mpo_ticket_agb_link1);
        final String agbLink2 = getString(R.string.ft_mpo_ticket_agb_link2);
        final String agbText = getString(R.string.ft_mpo_ticket_root_not_registered_agb_text);
        final String agbLinkText1 = getString(R.string.ft_mpo_ticket_agb_link_text1);
        final String agbAnd = getString(R.string.ft_mpo_ticket_agb_and);
        final String agbLinkText2 = getString(R.string.ft_mpo_ticket_agb_link_text2);
        // The pieces are agbText, one space, the first link text, agbAnd and the second link text,
        // joined with no further spaces. Example with lengths 10, 4, 5 and 6: the total is 26, the
        // first link covers 11 to 15 and the second covers 20 to 26.
        SpannableString agb = new SpannableString(agbText + " " + agbLinkText1 + agbAnd + agbLinkText2);

        ForegroundColorSpan support = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.ft_mpo_grey_dark));
        // Each link keeps URLSpan's normal look and tap handling and is also drawn in fake bold.
        URLSpan span = new URLSpan(agbLink1) {
            @Override
            public void updateDrawState(final TextPaint ds) {
                super.updateDrawState(ds);
                ds.setFakeBoldText(true);
            }
        };
        URLSpan span2 = new URLSpan(agbLink2) {
            @Override
            public void updateDrawState(final TextPaint ds) {
                super.updateDrawState(ds);
                ds.setFakeBoldText(true);
            }
        };
        // The start skips agbText and the single space; end offsets are exclusive, so the first
        // link covers exactly agbLinkText1.
        final int agbLinkStart = agbText.length() + 1;
        agb.setSpan(span, agbLinkStart, agbText.length() + 1 + agbLinkText1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second link starts after agbAnd and runs to the end of the string, so it matches
        // agbLinkText2 only while that text is the last piece.
        agb.setSpan(span2, agbText.length() + 1 + agbLinkText1.length() + agbAnd.length(), agb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The grey colour span covers the whole string, link texts included.
        agb.setSpan(support, 0, agb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // LinkMovementMethod makes the URLSpans react to taps; without it the links would be drawn
        // but not clickable.
        agbTv.setMovementMethod(LinkMovementMethod.getInstance());
        agbTv.setText(agb, TextView.BufferType.SPANNABLE);
    }

    private void registerProfile() {
        // The raw field text is sent as strings, not the parsed numbers used for validation, so
        // leading zeros and any other characters reach the API unchanged.
        final String countryCode = areaCodeEt.getText().toString();
        final String phoneNumber = phoneEt.getText().toString();
        // Cancelling the earlier call keeps at most one registration running when next is tapped
        // again before a reply.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The call runs on a new thread and reports on the main thread. doOnSubscribe shows the
        // overlay as soon as subscribe runs from the tap. Success opens the activation step with
        // the returned number, an error shows the alert, and the last action removes the overlay.
        subscription = ApiFactory.createClient()
                .registerProfile(countryCode, phoneNumber)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading();
                    }
                })
                .subscribe(new ActionSubscriber<>(
                        new Action1<NormalizedPhoneNumber>() {
                            @Override
                            public void call(final NormalizedPhoneNumber normalizedPhoneNumber) {
                                openRegisterFragment(normalizedPhoneNumber);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(final Throwable throwable) {
                                showError(throwable, "Error registering profile");
                            }
                        },
                        null,
                        new Action0() {
                            @Override
                            public void call() {
                                hideLoading();
                            }
                        }
                ));
    }
}
