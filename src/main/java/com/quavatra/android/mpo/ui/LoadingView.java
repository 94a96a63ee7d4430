/*
 * Inline banner laid out like the error banner: an animated loading icon tinted black next to a
 * message. The default loading text is set at creation, and either setText overload replaces it.
 */
package com.quavatra.android.mpo.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatra.android.salzburgag.R;

public class LoadingView extends LinearLayout {

    public LoadingView(final Context context) {
        this(context, null);
    }

    public LoadingView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs);
        initViews();
    }

    private TextView messageView;

    private void initViews() {
        this.setBackgroundResource(R.drawable.ft_mpo_greyblue_light_withbottomline);
        this.setGravity(Gravity.CENTER_VERTICAL);

        // In the layout editor only the background and gravity are applied; the children exist
        // only at run time.
        if (!isInEditMode()) {
            this.setPadding(getResources().getDimensionPixelSize(R.dimen.ft_mpo_dist_medium), 0, 0,
                    0);
            // Every instance gets this same fixed id, so a parent can find the banner by it.
            this.setId(R.id.ft_mpo_inline_loading);

            messageView = new TextView(getContext());
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.ft_mpo_text_size));
            messageView.setGravity(Gravity.CENTER_VERTICAL);
            messageView.setText(R.string.ft_mpo_notification_data_loading_description);
            final int padding = getResources().getDimensionPixelSize(R.dimen.ft_mpo_dist_small);
            // Padding is vertical only, unlike the error banner's message, which also has right
            // padding.
            messageView.setPadding(0, padding, 0, padding);

            final LoadingAnimationImageView loadingView = new LoadingAnimationImageView(
                    getContext());
            loadingView.setTint(Color.BLACK);
            final LayoutParams iconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Width and height both come from the row line-icon width, so the icon is square.
            iconLayoutParams.width = getResources().getDimensionPixelSize(
                    R.dimen.ft_mpo_monitor_row_lineicon_width);
            iconLayoutParams.height = iconLayoutParams.width;
            iconLayoutParams.rightMargin = getResources().getDimensionPixelSize(
                    R.dimen.ft_mpo_dist_medium);

            this.addView(loadingView, iconLayoutParams);
            this.addView(messageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Replaces the default loading text set in initViews.
     */
    public void setText(final CharSequence s) {

        this.messageView.setText(s);
    }

    public void setText(final int stringRes) {

        this.messageView.setText(stringRes);
    }

}
