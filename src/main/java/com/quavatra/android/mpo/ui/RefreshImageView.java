/*
 * Refresh button with three looks: disabled, loading with an endless rotation, and enabled. It
 * centers one ImageView, loads the rotation animation once, and starts disabled. Each setter swaps
 * the icon, sets the enabled flag and either starts or clears the animation.
 */
package com.quavatra.android.mpo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavatra.android.salzburgag.R;

public class RefreshImageView extends LinearLayout {
	
	private ImageView imageView;
	private Animation animation;

	public RefreshImageView(Context context) {
		this(context, null);
	}

	public RefreshImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RefreshImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);

		initView();
	}

	private void initView() {
		setGravity(Gravity.CENTER);
		
		imageView = new ImageView(getContext());
		addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.ft_mpo_rotate_infinite);
		
		setDisabled();
	}
	
	public void setDisabled() {
		imageView.setImageResource(R.drawable.ft_mpo_actionbar_actionright_refresh_disabled);
		// The loading state is also disabled, so taps are ignored while the spinner turns.
		super.setEnabled(false);
		
		imageView.clearAnimation();
	}
	
	public void setLoading() {
		imageView.setImageResource(R.drawable.ft_mpo_icon_loading);
		super.setEnabled(false);
		
		// The same Animation instance is reused on every call.
		imageView.startAnimation(animation);
	}
	
	/**
	 * This no-argument overload is separate from View.setEnabled(boolean), which is not overridden
	 * here; calling that one changes only the flag, not the icon or the animation.
	 */
	public void setEnabled() {
		imageView.setImageResource(R.drawable.ft_mpo_actionbar_actionright_refresh_default);
		super.setEnabled(true);
		
		imageView.clearAnimation();
	}
}
