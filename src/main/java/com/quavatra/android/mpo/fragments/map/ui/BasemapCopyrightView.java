/*
 * Renders a fixed attribution string from resources as styled text, tinted dark grey, whose part
 * after the first colon is a tappable web link without underline. Every constructor funnels into
 * the three-argument one, so setupText runs once for each instance whether the view is inflated
 * from a layout or created in code.
 */
package com.quavatra.android.mpo.fragments.map.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavatra.android.salzburgag.R;

public class BasemapCopyrightView extends AppCompatTextView {

    public BasemapCopyrightView(Context context) {
        this(context, null);
    }

    public BasemapCopyrightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasemapCopyrightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupText();
    }

    /**
     * Show a text with some content about the source of the map data.
     */
    protected void setupText() {
        String text = getContext().getString(R.string.ft_mpo_map_data_source);
        SpannableString spannable = new SpannableString(text);
        ForegroundColorSpan color = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.ft_mpo_grey_dark));
        // The link starts two characters past the first colon, skipping the colon and one space;
        // for "Source: X" the colon is at index 6, so the link covers index 8 to the end.
        spannable.setSpan(new URLSpan("https://www.basemap.at") {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the click styling the parent span applies but turns the underline back
                // off.
                ds.setUnderlineText(false);
            }
        }, text.indexOf(":") + 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(color, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the text view would not pass taps to the URLSpan, so the link
        // would not open.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(spannable, TextView.BufferType.SPANNABLE);

        // Replaces all padding: left, top and right become zero whatever the layout set, and only
        // the bottom gets the dimension.
        setPadding(
                0,
                0,
                0,
                getContext().getResources().getDimensionPixelOffset(R.dimen.ft_mpo_dist_half_medium)
        );
    }

}
