/*
 * Keeps an integer count within 0..max behind a text label and two image buttons taken from an
 * inflated layout. Taps on the plus and minus images step the count through setAmount. setAmount
 * is the single place that enforces the range, asks the optional AmountChangedListener for
 * approval and updates the label. After each tap, the matching outer click listener is told about
 * it. The count survives configuration changes through SavedState, and restoring it goes back
 * through setAmount. setMax must be called before any value above zero can be set.
 */
package com.quavatra.android.salzburgag.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatra.android.salzburgag.R;

/**
 * Shows a view containing an amount, a plus button and a minus button.
 * Two {@link android.view.View.OnClickListener}s can be attached to be notified when the amount is increased respectively decreased.
 */
public class AmountView extends LinearLayout implements View.OnClickListener {
    private TextView amountText;
    private ImageView plusImage, minusImage;
    private View.OnClickListener plusClickListener;
    private View.OnClickListener minusClickListener;
    private AmountChangedListener amountChangedListener;
    /**
     * Last accepted value; only setAmount writes it, and always together with amountText, so the
     * two stay in sync.
     */
    private int amount;
    /**
     * Inclusive upper bound. It defaults to 0, so until setMax is called only 0 is accepted.
     */
    private int max;
    private boolean visuallyEnabled = true;

    public AmountView(Context context) {
        super(context);
        initViews(context);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AmountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AmountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with attachToRoot false and added explicitly below, so the lookups run on the
        // inflated root rather than on this view.
        View layout = LayoutInflater.from(context).inflate(R.layout.ft_mpo_amount_view, this, false);
        amountText = (TextView) layout.findViewById(R.id.ft_mpo_amount_view_amount_tv);
        plusImage = (ImageView) layout.findViewById(R.id.ft_mpo_amount_view_plus_iv);
        minusImage = (ImageView) layout.findViewById(R.id.ft_mpo_amount_view_minus_iv);

        plusImage.setOnClickListener(this);
        minusImage.setOnClickListener(this);

        addView(layout);
        // Puts "0" in the label: 0 passes the range check even while max is still 0, and no
        // AmountChangedListener can be attached yet during construction.
        setAmount(0);
    }

    @Override
    public void onClick(View v) {
        // Identity comparison against the two child images; clicks from any other view do nothing.
        if (v == plusImage) {
            setAmount(getAmount() + 1);
            // The outer listener is notified whether or not setAmount accepted the step. For
            // example, tapping plus at amount == max still calls it, with the amount unchanged.
            if (plusClickListener != null) plusClickListener.onClick(v);
        } else if (v == minusImage) {
            setAmount(getAmount() - 1);
            if (minusClickListener != null) minusClickListener.onClick(v);
        }
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        // Out-of-range values are dropped silently, without asking the listener: with max 5,
        // setAmount(6) and setAmount(-1) both leave the amount as it was.
        if ((amount < 0) || (amount > max)) return;

        int oldAmount = this.amount;
        if (amountChangedListener != null) { // If an AmountChangedListener is attached to this Object, ask it if it's OK to change the amount
            // Only a true return commits; on false, neither the label nor the field changes. The
            // listener is also asked when the new value equals the old one.
            if (amountChangedListener.onAmountChange(oldAmount, amount)) {
                amountText.setText(String.valueOf(amount));
                this.amount = amount;
            }
        } else {
            amountText.setText(String.valueOf(amount));
            this.amount = amount;
        }
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public AmountChangedListener getAmountChangedListener() {
        return amountChangedListener;
    }

    public void setAmountChangedListener(AmountChangedListener amountChangedListener) {
        this.amountChangedListener = amountChangedListener;
    }

    public View.OnClickListener getPlusClickListener() {
        return plusClickListener;
    }

    public void setPlusClickListener(View.OnClickListener plusClickListener) {
        this.plusClickListener = plusClickListener;
    }

    public View.OnClickListener getMinusClickListener() {
        return minusClickListener;
    }

    public void setMinusClickListener(View.OnClickListener minusClickListener) {
        this.minusClickListener = minusClickListener;
    }

    /**
     * Only the label colour and the plus/minus images change; clicks and setAmount behave the same
     * either way.
     */
    public void setVisuallyEnabled(boolean visuallyEnabled) {
        this.visuallyEnabled = visuallyEnabled;

        amountText.setTextColor(ContextCompat.getColor(getContext(), visuallyEnabled ? R.color.ft_mpo_text_dark : R.color.ft_mpo_grey_light));
        plusImage.setImageResource(visuallyEnabled ? R.drawable.ft_mpo_ticketing_plus : R.drawable.ft_mpo_ticketing_plus_inactive);
        minusImage.setImageResource(visuallyEnabled ? R.drawable.ft_mpo_ticketing_minus : R.drawable.ft_mpo_ticketing_minus_inactive);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Only the amount is saved; max and the listeners are not part of the saved state.
        savedState.amount = amount;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        super.onRestoreInstanceState(((SavedState) state).getSuperState());
        // The restored amount goes through setAmount, so it is only applied if it fits the max set
        // at that point and any attached listener accepts it.
        setAmount(((SavedState) state).amount);
    }

    /**
     * Interface to pass a constraint to the amount that can be selected.
     */
    public interface AmountChangedListener {
        /**
         * @param oldAmount The old amount.
         * @param newAmount The new amount.
         * @return whether this new amount is accepted or not .
         */
        boolean onAmountChange(int oldAmount, int newAmount);
    }

    /**
     * Parcels the amount after the superclass state; the Parcel constructor reads in the same
     * order that writeToParcel writes.
     */
    private static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int amount;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            amount = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(amount);
        }
    }
}
