/*
 * Extends an editable text field with a tap-to-clear icon in the right compound-drawable slot, and
 * with a flag that tells user typing apart from text set in code. The view registers itself as its
 * own touch listener, focus listener and text watcher. The public listener setters only store a
 * second listener, which is called after the view's own handling. Text and focus changes decide
 * whether the icon is drawn, and a tap on the icon empties the field. afterTextChanged reports
 * edits to an optional ClearListener, skipping the one change started by setTextProgramatic.
 */
package com.quavatra.android.mpo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;

import com.quavatra.android.salzburgag.R;

/**
 * Custom {@link android.widget.EditText}, which extends the default EditText
 * Features of this extension:
 * 
 * 1. Adds clear icon (X) at the end of the EditText, only visible when text is present
 * <p/>
 * 2. Helper method(FocusState getState()) for getting the current FocusState
 * <p/>
 * 
 */
public class ClearableEditText extends AppCompatEditText implements TextWatcher,
		OnFocusChangeListener, OnTouchListener {

	/**
	 * Contains the two possible values for the two FocusState of the EditText
	 */
	public enum FocusState {
		ACTIVE, NOT_ACTIVE
	};

	/**
	 * onTextEdited fires for every change that is not programmatic, including the empty text left
	 * by a clear tap. It fires before onCleared, because setText runs the text watchers
	 * synchronously.
	 */
	public interface ClearListener {
		void onCleared(ClearableEditText view);

		void onTextEdited(ClearableEditText view, String text);
	}

	private ClearListener clearListener;

	/**
	 * Set by setTextProgramatic and reset in the next afterTextChanged, so it suppresses exactly
	 * one edit callback.
	 */
	private boolean programmaticChange;

	/**
	 * True while the current text comes from the user rather than from setTextProgramatic.
	 */
	private boolean userEdited;

	private Drawable clearIcon;

	/**
	 * Cached focus state that only getState refreshes; init sets NOT_ACTIVE, so isActive reports
	 * focus as of the last getState call.
	 */
	private FocusState state;

	private OnTouchListener userTouchListener;

	private OnFocusChangeListener userFocusListener;

	public void setListener(ClearListener clearListener) {
		this.clearListener = clearListener;
	}

	public ClearableEditText(Context context) {
		super(context);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		if (!isInEditMode()) {
			// Index 2 is the right drawable, so an icon set in the layout is reused as the clear
			// icon.
			clearIcon = getCompoundDrawables()[2];
			if (clearIcon == null) {
				clearIcon = getResources().getDrawable(R.drawable.ft_mpo_search_clear);
			}
			// Bounds are set here because setClearIconVisible uses setCompoundDrawables, which
			// expects the drawable's bounds to be set already.
			clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		}
		setClearIconVisible(false);
		// Registering through super leaves the overridden setters free to hold the caller's
		// listeners without replacing this view's own handling.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		addTextChangedListener(this);

		state = FocusState.NOT_ACTIVE;
	}

	/**
	 * Method for getting the FocusState
	 * 
	 * @return FocusState, the current FocusState
	 */
	public FocusState getState() {
		if (hasFocus()) {
			state = FocusState.ACTIVE;
		} else {
			state = FocusState.NOT_ACTIVE;
		}
		return state;
	}

	public boolean isUserEdited() {
		return userEdited;
	}

	public boolean isActive() {
		return (this.state.equals(FocusState.ACTIVE));
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		userTouchListener = l;
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener f) {
		userFocusListener = f;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		// Reacts only while the icon is shown. A tap counts when it is lifted right of the icon's
		// left edge; e.g. width 400, right padding 16 and icon width 48 give x > 336.
		if (getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - clearIcon
						.getIntrinsicWidth()) ? true : false;
				if (tappedX) {
					this.setText("");

					if (clearListener != null) {
						clearListener.onCleared(this);
					}
				}
			}
		}

		// The result comes only from the second listener, so by default false is returned and the
		// normal EditText touch handling (cursor, focus) still runs.
		if (userTouchListener != null) {
			consumed = userTouchListener.onTouch(v, event);
		}

		return consumed;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(hasText(getText()));
		} else {
			setClearIconVisible(false);
		}
		if (userFocusListener != null) {
			userFocusListener.onFocusChange(v, hasFocus);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every change, focused or not, so text set while unfocused shows the icon until
		// focus is lost.
		setClearIconVisible(hasText(s));

	}

	public void setTextProgramatic(String text) {
		this.programmaticChange = true;
		// setText calls afterTextChanged synchronously, which consumes the flag.
		this.setText(text);
	}

	private boolean hasText(CharSequence text) {
		return (text.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
		super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
		// Whatever right drawable was passed in is replaced at once by the clear icon or by
		// nothing, depending on the current text.
		setClearIconVisible(hasText(getText()));
	}

	protected void setClearIconVisible(boolean visible) {
		// No icon is shown without a key listener, i.e. on a field that cannot be edited; the
		// other three drawables are kept.
		Drawable x = ((visible) && getKeyListener() != null) ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], x,
				getCompoundDrawables()[3]);
	}

	@Override
	public void afterTextChanged(Editable s) {
		userEdited = !programmaticChange;
		if (programmaticChange) {
			programmaticChange = false;
		} else if (clearListener != null) {
			clearListener.onTextEdited(this, s.toString());
		}
	}

	/**
	 * Setter method for the left compound Drawable (icon) for this TextView.
	 * 
	 * @param res the resource of the drawable
	 */
	public void setCompoundDrawableLeft(int res) {
		// Calls the Drawable overload, which is not overridden here, so the right slot keeps its
		// current clear-icon state. A resource id of 0 removes the left icon.
		this.setCompoundDrawablesWithIntrinsicBounds(res != 0 ? getResources().getDrawable(res)
				: null, getCompoundDrawables()[1], getCompoundDrawables()[2],
				getCompoundDrawables()[3]);
	}
}
