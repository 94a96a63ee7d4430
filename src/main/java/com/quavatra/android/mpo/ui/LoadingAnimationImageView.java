/*
 * Image view that plays a frame animation held in its background and can tint it.
 */
package com.quavatra.android.mpo.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.quavatra.android.salzburgag.R;

public class LoadingAnimationImageView extends AppCompatImageView {

	private AnimationDrawable animation;

	public LoadingAnimationImageView(Context context) {
		this(context, null);
	}

	public LoadingAnimationImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingAnimationImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setBackgroundResource(R.drawable.ft_mpo_loading_animation_white);
		if (!isInEditMode()) {
			animation = (AnimationDrawable) this.getBackground();
		}
		// Starting is posted rather than done inline, so the animation begins after the
		// constructor has returned.
		this.post(new Runnable() {
			@Override
			public void run() {
				animation.start();
			}
		});
		if (!isInEditMode()) {
			animation.clearColorFilter();
		}
	}

	/**
	 * Set the background tint to a color
	 * 
	 * @param color
	 *            the color
	 */
	public void setTint(int color) {
		// Multiplies each frame's colours by the tint, so white areas take the tint colour and
		// transparent areas stay transparent.
		animation.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}
}
