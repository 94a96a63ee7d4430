/*
 * Inline banner with an error icon and a message of up to four lines, optionally retrying on tap.
 * showError maps an exception to one of three fixed texts, and showMessage sets any text and icon
 * and makes the banner visible. A given RetryListener turns the whole banner into a button that
 * hides it and then calls onRetry. Both hide and the initial setup restore the default text and
 * icon and remove the click handler.
 */
package com.quavatra.android.mpo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatra.android.mpo.exception.ApiException;
import com.quavatra.android.salzburgag.R;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class ErrorView extends LinearLayout {

    public ErrorView(final Context context) {
        this(context, null);
    }

    public ErrorView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs);
        initViews();
    }

    private ImageView iconView;
    private TextView messageView;
    private RetryListener retryListener;

    public interface RetryListener {
        void onRetry();
    }

    private void initViews() {
        this.setBackgroundResource(R.drawable.ft_mpo_greyblue_light_withbottomline);
        this.setGravity(Gravity.CENTER_VERTICAL);

        // In the layout editor only the background and gravity are applied; the children are
        // created only at run time.
        if (!isInEditMode()) {
            this.setPadding(getResources().getDimensionPixelSize(R.dimen.ft_mpo_dist_medium), 0, 0,
                    0);
            this.setId(R.id.ft_mpo_inline_error);

            messageView = new TextView(getContext());
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.ft_mpo_text_size));
            messageView.setGravity(Gravity.CENTER_VERTICAL);

            final int padding = getResources().getDimensionPixelSize(R.dimen.ft_mpo_dist_small);
            messageView.setPadding(0, padding, padding, padding);
            iconView = new ImageView(getContext());

            final LayoutParams iconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            iconLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.ft_mpo_dist_medium);

            this.addView(iconView, iconLayoutParams);
            this.addView(messageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            showDefaultError();
        }
    }

    private void showDefaultError() {
        messageView.setMaxLines(4);
        messageView.setText(R.string.ft_mpo_error_default);

        iconView.setBackgroundResource(R.drawable.ft_mpo_icon_error);
        // Removes any retry handler left from an earlier showError or showMessage.
        this.setOnClickListener(null);
    }

    public void hide() {
        super.setVisibility(View.GONE);
        showDefaultError();
    }

    public void showError(final Throwable throwable, final RetryListener listener) {
        this.showError(throwable);
        // The handler is attached after the message is shown; a null listener leaves any earlier
        // handler in place.
        this.setOnErrorMessageClickListener(listener);
    }

    private void setOnErrorMessageClickListener(final RetryListener l) {
        if (l != null) {
            this.retryListener = l;
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // hide resets the banner and removes this very handler before onRetry runs, so
                    // a retry that fails again can show a fresh error.
                    ErrorView.this.hide();
                    ErrorView.this.retryListener.onRetry();
                }
            });
        }
    }

    public void showError(final Throwable throwable) {
        showMessage(errorMessageFor(throwable));
    }

    public void showMessage(CharSequence title, RetryListener listener) {
        showMessage(title);
        setOnErrorMessageClickListener(listener);
    }

    public void showMessage(CharSequence title) {
        showMessage(title, R.drawable.ft_mpo_icon_error);
    }

    public void showMessage(CharSequence title, int drawableRes) {
        // The icon goes into the image view's background, as in showDefaultError.
        iconView.setBackgroundResource(drawableRes);

        messageView.setMaxLines(4);
        messageView.setText(title);

        setVisibility(true);
    }

    private CharSequence errorMessageFor(final Throwable throwable) {
        // Socket and connection timeouts give the timeout text, an ApiException gives the
        // empty-response text, and anything else, null included, gives the default text.
        return (throwable instanceof SocketTimeoutException || throwable instanceof ConnectTimeoutException)
                ? getResources().getText(R.string.ft_mpo_error_timeout) : (throwable instanceof ApiException)
                ? getResources().getText(R.string.ft_mpo_error_empty_monitor_response) : getResources().getText(R.string.ft_mpo_error_default);
    }

    /**
     * Boolean overload, used by showMessage to show the banner.
     */
    public void setVisibility(final boolean shown) {
        setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
