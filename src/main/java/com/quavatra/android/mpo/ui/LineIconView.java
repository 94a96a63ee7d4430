/*
 * Line icon that asks the image cache to load the line's picture. While no image is set, it draws
 * a bordered box with a short text label sized to the view width. setLine clears the current
 * image, derives the label from the line name, sets the accessibility text and starts the load.
 * draw paints the label only while getDrawable is null.
 */
package com.quavatra.android.mpo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.brivel.image.ImageCacheHolder;
import com.quavatra.android.mpo.exception.ImageUrls;
import com.quavatra.android.salzburgag.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LineIconView extends AppCompatImageView {

    /**
     * Matches a leading run of letters with optional spaces followed by digits, or digits alone.
     */
    private static final Pattern LINE_PATTERN = Pattern.compile("^(([A-Za-z]+\\s*)?\\d+)");

    private Line line;
    private Paint borderPaint;
    private Paint textPaint;
    private Rect textBounds;
    /**
     * Text size for the first measurement, which is then scaled to the view width.
     */
    private final float baseTextSize = 40f;
    private String label;

    public LineIconView(final Context context) {

        super(context);
        initPaints();
    }

    public LineIconView(final Context context, final AttributeSet attrs) {

        super(context, attrs);
        initPaints();
    }

    public LineIconView(final Context context, final AttributeSet attrs, final int defStyle) {

        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {

        borderPaint = new Paint();
        final int brushColor = getResources().getColor(R.color.ft_mpo_grey_light);
        borderPaint.setColor(brushColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        textPaint = new Paint();
        textPaint.setColor(brushColor);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        // The layout editor shows "X" as a sample label.
        label = isInEditMode() ? "X" : "";
        textBounds = new Rect();
    }

    public void setLine(final Line line, final Long stopId) {

        // Clearing the image first makes draw show the text label until the cached image arrives.
        this.setImageDrawable(null);
        this.line = line;

        final Matcher matcher = LINE_PATTERN.matcher(line.getName());
        // Only names longer than four characters are cut to their matched prefix, e.g. "S3
        // Express" becomes "S3". Shorter names, and names without a letters-then-digits prefix,
        // are shown in full.
        if (matcher.find() && line.getName().length() > 4) {
            label = matcher.group(0);
        } else {
            label = line.getName();
        }
        setContentDescription(getContext().getString(R.string.ft_mpo_monitor_line_icon_cd, label));
        ImageCacheHolder.getInstance().display(ImageUrls.getLineIconUrl(line, stopId), this);

        invalidate();
    }

    public void setLine(final Line line) {

        setLine(line, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(final android.graphics.Canvas canvas) {

        super.draw(canvas);
        if (this.getDrawable() == null) {
            canvas.drawColor(Color.TRANSPARENT);
            textPaint.setTextSize(baseTextSize);
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            // Text width grows in proportion to text size, so scaling 40 by this ratio fits the
            // label into the width minus 12 px. E.g. a label 60 px wide at size 40 in a 72 px view
            // stays at 40.
            float textSize = (baseTextSize * (this.getWidth() - 12) / textBounds.width());
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            // If the width-fitted text is taller than the view, a fixed large text size is used
            // instead.
            if (textBounds.height() > this.getHeight()) {
                textPaint.setTextSize(getResources().getDimensionPixelSize(
                        R.dimen.ft_mpo_text_size_large));
            }
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), borderPaint);
            // Subtracting the mean of ascent (negative) and descent from the middle centres the
            // glyphs vertically; the extra 2 px moves them slightly down.
            canvas.drawText(
                    label,
                    this.getWidth() / 2 - textBounds.width() / 2,
                    this.getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2 + 2,
                    textPaint);
        }
    }
}
