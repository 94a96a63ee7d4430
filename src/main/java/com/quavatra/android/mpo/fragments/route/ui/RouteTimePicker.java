package com.quavatra.android.mpo.fragments.route.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.TimePicker;

/**
 * TimePicker for use inside a scrolling layout: on touch down it stops the
 * parent from intercepting the touch events.
 */
public class RouteTimePicker extends TimePicker {

	public RouteTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RouteTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RouteTimePicker(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only on touch down does it ask the parent to stop intercepting. Returning false still
		// lets the events reach the picker's own children.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			ViewParent p = getParent();
			if (p != null) {
				p.requestDisallowInterceptTouchEvent(true);
			}
		}
		return false;
	}
}
