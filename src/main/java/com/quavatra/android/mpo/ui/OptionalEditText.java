/*
 * Text input that overlays a grey "optional" label at its right edge; the label's visibility is
 * recomputed each time the field's focus changes. Each constructor calls initLayout, which adds a
 * full-size EditText first and the label second, so the label is drawn on top of the field.
 * onSaveInstanceState and onRestoreInstanceState carry the typed text through SavedState.
 */
package com.quavatra.android.mpo.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatra.android.brivel.util.view.ViewUtils;
import com.quavatra.android.salzburgag.R;

public class OptionalEditText extends FrameLayout {

	/**
	 * Wraps the parent's saved state and adds the edit text's content. The read order in the
	 * Parcel constructor (parent state, then text) must match the write order in writeToParcel.
	 */
	private static class SavedState extends View.BaseSavedState {
		/**
		 * Required by the Parcelable contract so the framework can rebuild a SavedState from a
		 * parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

			@Override
			public SavedState createFromParcel(final Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(final int size) {
				return new SavedState[size];
			}
		};
		
		String text;
		
		public SavedState(Parcel source) {
			super(source);
			text = source.readString();
		}

		public SavedState(Parcelable superState) {
			super(superState);
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			
			out.writeString(text);
		}
	}

	private TextView optionalTextView;
	private EditText editText;

	public OptionalEditText(Context context) {
		super(context);

		initLayout();
	}

	public OptionalEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		initLayout();
	}

	public OptionalEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initLayout();
	}

	@TargetApi(21)
	public OptionalEditText(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);

		initLayout();
	}

	private void initLayout() {
		// Needed so the framework calls the save and restore hooks below.
		setSaveEnabled(true);
		createEditText();
		
		createOptionalTextView();
	}

	private void createEditText() {
		// This EditText is created in code without an id, so the text is saved explicitly through
		// SavedState below.
		editText = new EditText(getContext());
		editText.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		editText.setEms(10);
		editText.setMinHeight(getContext().getResources().getDimensionPixelOffset(R.dimen.ft_mpo_min_click_size));		

		editText.setBackgroundResource(R.drawable.ft_mpo_textbox_white);
		editText.setLines(1);
		
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The label shows only when focus leaves an empty field. It is hidden when the
				// field gains focus, or when it loses focus while holding text.
				optionalTextView.setVisibility(ViewUtils.visibilityOrGone(!hasFocus && editText.getText().toString().isEmpty()));
			}
		});

		addView(editText);
	}
	
	@SuppressWarnings("deprecation")
	private void createOptionalTextView() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = 5 | Gravity.CENTER_VERTICAL;
		layoutParams.rightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.ft_mpo_dist_medium);
		
		optionalTextView = new TextView(getContext());
		optionalTextView.setLayoutParams(layoutParams);
		optionalTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.ft_mpo_grey_dark));
		// getDimension already returns pixels, so the size is set in pixels. Without
		// COMPLEX_UNIT_PX the value would be scaled a second time.
		optionalTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.ft_mpo_text_size));
		optionalTextView.setText(R.string.ft_mpo_send_feedback_category_optional);
		
		addView(optionalTextView);
	}
	
	public EditText getEditText() {
		return editText;
	}
	
	public TextView getOptionalTextView() {
		return optionalTextView;
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();

		SavedState savedState = new SavedState(superState);
		if (editText != null) {
			savedState.text = editText.getText().toString();
		}
		
		return savedState;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// A state that is not a SavedState goes to the parent unchanged. Otherwise the parent
		// state is restored first and then the text.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
		} else {
			super.onRestoreInstanceState(((SavedState) state).getSuperState());

			SavedState savedState = (SavedState) state;
			if (editText != null) {
				// Restoring the text does not touch the label; its visibility changes only on the
				// next focus change.
				editText.setText(savedState.text);
			}
		}
	}
}
