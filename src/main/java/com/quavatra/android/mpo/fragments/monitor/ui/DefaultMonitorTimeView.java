/*
 * Text view that shows one departure's display text, with a barrier-free icon and a spoken
 * description. For both the icon and the description, the vehicle's barrier-free flag is used when
 * a vehicle is present, and otherwise the line's. Without a planned or real time the view is
 * hidden, but the description is still updated.
 */
package com.quavatra.android.mpo.fragments.monitor.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.quavatra.android.brivel.entities.monitor.Departure;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.salzburgag.R;

public class DefaultMonitorTimeView extends AppCompatTextView implements DepartureTimeView {

	public DefaultMonitorTimeView(Context context) {
		this(context, null);
	}

	public DefaultMonitorTimeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DefaultMonitorTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void showDeparture(Departure departure, MonitorLine line) {
		// The other branch leaves visibility as it is, so a view hidden for an earlier departure
		// stays hidden until setTimeViewVisibility is called.
		if(departure.getTimePlanned() == null && departure.getTimeReal() == null){
			setVisibility(View.GONE);
		}else{
			setText(String.valueOf(departure.getDisplayText(getContext())));

			if (departure.getVehicle() != null) {
				if (departure.getVehicle().isBarrierFree()) {
					setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_mpo_icon_barrierfree, 0, 0, 0);
				} else {
					// Each branch sets the drawable explicitly, so a reused view never keeps an
					// icon from the previous departure.
					setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			} else if (line.isBarrierFree()) {
				setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_mpo_icon_barrierfree, 0, 0, 0);
			} else {
				setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}

		updateContentDescription(departure, line);
	}

	private void updateContentDescription(Departure departure, MonitorLine line) {
		StringBuilder contentDescription;
		// Real-time departures use the "in x minutes" description resource and others the "at
		// time" resource, both filled with the same display text.
		if (departure.hasRealTime()) {
			contentDescription = new StringBuilder(getContext().getString(R.string.ft_mpo_inxmin_cd, departure.getDisplayText(getContext())));
		} else {
			contentDescription = new StringBuilder(getContext().getString(R.string.ft_mpo_atxtime_cd, departure.getDisplayText(getContext())));
		}

		// Like the icon, vehicle data, when present, overrides the line's barrier-free flag.
		if (departure.getVehicle() != null ? departure.getVehicle().isBarrierFree() :
				line.isBarrierFree()) {
			contentDescription.append(' ').append(getContext().getString(R.string.ft_mpo_barrier_free));
		}
		setContentDescription(contentDescription);
	}

	@Override
	public void setTimeViewVisibility(int visibility) {
		setVisibility(visibility);
	}

}
