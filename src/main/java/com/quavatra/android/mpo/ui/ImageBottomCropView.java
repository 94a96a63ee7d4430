/*
 * Image view whose frame is resized at layout to the height of its image, scaled to cover the
 * available width and height, keeping the left, top and right edges of the given bounds.
 */
package com.quavatra.android.mpo.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ImageBottomCropView extends AppCompatImageView {

	public ImageBottomCropView(final Context context) {
		super(context);
	}

	public ImageBottomCropView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageBottomCropView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean setFrame(final int l, final int t, final int r, final int b) {
		final int originalImageWidth = this.getDrawable().getIntrinsicWidth();
		final int originalImageHeight = this.getDrawable().getIntrinsicHeight();
		final int availableWidth = (r - l) - this.getPaddingLeft() - this.getPaddingRight();
		final int availableHeight = (b - t) - this.getPaddingTop() - this.getPaddingBottom();
		final float renderedScaleWidth = 1 / ((float) originalImageWidth / availableWidth);
		final float renderedScaleHeight = 1 / ((float) originalImageHeight / availableHeight);
		// The larger of the two fit ratios covers both directions, as a centre crop would. E.g. a
		// 200 x 100 image in 500 x 200 gives 2.5 against 2, so 2.5 is used.
		float scale = (renderedScaleHeight > renderedScaleWidth) ? renderedScaleHeight : renderedScaleWidth;
		final int newWidth = r;
		// The height follows the scaled image, not the layout bound, e.g. a 100 px tall image at
		// scale 2.5 gives 250, placed below t. A view without drawable throws here.
		final int newHeight = t + (int) (originalImageHeight * scale);
		return super.setFrame(l, t, newWidth, newHeight);
	}

}
