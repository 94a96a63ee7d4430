/*
 * Renders a monitor line at a stop as a two-line row with up to two departure times, a platform
 * label, a line icon and an optional traffic hint. createView passes true for the hint flag to
 * createViewWithFlag, which reuses or inflates the view and its DoubleDepartureHolder and then
 * picks one of two layouts. For non-train lines with departures, the first two departures are
 * shown with their display names. For train lines, or when there are no departures, fillHolder
 * shows the description in bold above the title, with at most one time.
 */
package com.quavatra.android.mpo.fragments.monitor.ui.rows;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.monitor.Departure;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.entities.stopandline.Stop;
import com.quavatra.android.mpo.fragments.monitor.ui.DepartureTimeView;
import com.quavatra.android.mpo.ui.LineIconView;
import com.quavatra.android.mpo.ui.MonitorHelper;
import com.quavatra.android.salzburgag.R;

import java.util.Locale;

public class DoubleDepartureRow extends MonitorRow implements LineStopSource {

	private static final MonitorRowType rowType = MonitorRowType.TYPE_DOUBLE_DEPATURE;

	protected MonitorLine line;
	protected Stop stop;

	protected DoubleDepartureRow(MonitorLine line, Stop stop) {
		this.line = line;
		this.stop = stop;
	}

	public MonitorRowType getRowType() {
		return rowType;
	}

	@Override
	public MonitorLine getLine() {
		return this.line;
	}

	@Override
	public Stop getStop() {
		return this.stop;
	}

	public View createView(Context context, LayoutInflater inflater,
			View convertView, ViewGroup parent) {
		return this.createViewWithFlag(context, inflater, convertView, parent,
				true);
	}

	/**
	 * When showTrafficInfo is false the hint view is hidden instead of styled; the platform label
	 * and line icon are set in either case.
	 */
	public View createViewWithFlag(Context context, LayoutInflater inflater,
			View convertView, ViewGroup parent, boolean showTrafficInfo) {

		final DoubleDepartureHolder holder;
		View view;
		if (convertView != null) {
			view = convertView;
			holder = (DoubleDepartureHolder) view.getTag();
		} else {

			view = inflater.inflate(
					R.layout.ft_mpo_monitor_double_depature_row, parent, false);

			holder = new DoubleDepartureHolder(view);

			view.setTag(holder);
		}

		// Resets any bold style that fillHolder left on a recycled view before either branch runs.
		holder.fromView.setTypeface(null, Typeface.NORMAL);

		if (this.line.getDepartures() != null
				&& !this.line.getDepartures().isEmpty()) {
			Departure depa = this.line.getDepartures().get(0);
			// The two-departure layout needs both the first departure's vehicle and the line
			// itself to be non-train; if either is a train line, fillHolder is used.
			if (!MonitorHelper.isTrainLine(depa.getVehicle())
					&& !MonitorHelper.isTrainLine(this.line)) {

				holder.firstTimeView.setTimeViewVisibility(View.VISIBLE);
				holder.firstTimeView.showDeparture(depa, this.line);

				String title = MonitorHelper.getLineDisplayName(this.line, depa);

				holder.fromView.setTypeface(null);

				holder.fromView.setText(title);
				// An all-uppercase title, say "CENTRE", gets the content description "centre",
				// lowercased with the German locale; any other title clears the description.
				if (title.toUpperCase().equals(title)) {
					holder.fromView.setContentDescription(title.toLowerCase(Locale.GERMAN));
				} else {
					holder.fromView.setContentDescription("");
				}

				// With three departures only indices 0 and 1 are shown; with one departure, the
				// second title is emptied and its time view hidden.
				if (this.line.getDepartures().size() > 1) {
					holder.secondTimeView.setTimeViewVisibility(View.VISIBLE);
					depa = this.line.getDepartures().get(1);
					holder.secondTimeView.showDeparture(depa, this.line);
					
					title = MonitorHelper.getLineDisplayName(this.line, depa);
					
					holder.secondTitleView.setText(title);
					if (title != null && title.toUpperCase().equals(title)) {
						holder.secondTitleView.setContentDescription(title.toLowerCase(Locale.GERMAN));
					} else {
						holder.secondTitleView.setContentDescription("");
					}
				} else {
					holder.secondTitleView.setText("");
					holder.secondTitleView.setContentDescription("");
					
					holder.secondTimeView.setTimeViewVisibility(View.GONE);
					}
			} else {
				this.fillHolder(context, holder, depa);
			}
		} else {
			this.fillHolder(context, holder, null);
		}

		if (showTrafficInfo) {
			MonitorHelper.applyTrafficInfoStyle(context,
					holder.trafficHintView, this.line.getTrafficInfos(), this.line.getNews(),
					this.line.isTrafficJam());
		} else {
			holder.trafficHintView.setVisibility(View.GONE);
		}

		MonitorHelper.showPlatformLabel(context, holder.platformView, stop,
				this.line);
		// A null stop passes a null municipality id to the line icon.
		holder.lineIconView.setLine(this.line, this.stop != null ? this.stop
				.getMunicipalityId() : null);

		return view;
	}

	/**
	 * Layout for train lines or rows without departures. The first time view is always hidden, and
	 * the second shows depa when it is given. Text comes from depa's vehicle when it has one,
	 * otherwise from the line: the description goes in bold into fromView and the title goes below
	 * it, where it also serves as the content description.
	 */
	protected void fillHolder(Context context, DoubleDepartureHolder holder,
			Departure depa) {
		String title;
		String description;
		if (depa != null && depa.getVehicle() != null) {
			title = depa.getVehicle().getTitle();
			description = depa.getVehicle().getDescription();
		} else {
			title = this.line.getTitle();
			description = this.line.getDescription();
		}

		holder.firstTimeView.setTimeViewVisibility(View.GONE);
		if (depa != null) {
			holder.secondTimeView
					.setTimeViewVisibility(View.VISIBLE);
			holder.secondTimeView.showDeparture(depa, this.line);
		} else {
			holder.secondTimeView
					.setTimeViewVisibility(View.GONE);
		}

		holder.fromView.setText(description);
		holder.fromView.setTypeface(null, Typeface.BOLD);

		holder.secondTitleView.setText(title);
		holder.secondTitleView.setContentDescription(title);
	}

	/**
	 * Caches the row's child views; it is stored as the view's tag so createViewWithFlag can reuse
	 * it for recycled views.
	 */
	protected class DoubleDepartureHolder {
		public TextView fromView;
		public TextView secondTitleView;
		public DepartureTimeView firstTimeView;
		public DepartureTimeView secondTimeView;
		public TextView trafficHintView;
		public LineIconView lineIconView;
		public TextView platformView;

		public DoubleDepartureHolder(View convertView) {
			this.fromView = (TextView) convertView
					.findViewById(R.id.ft_mpo_monitor_row_linestops_from_tv);

			this.secondTitleView = (TextView) convertView
					.findViewById(R.id.ft_mpo_monitor_row_double_secondrow_title_tv);

			this.firstTimeView = (DepartureTimeView) convertView
					.findViewById(R.id.ft_mpo_monitor_row_double_firstrow_timeview);
			this.secondTimeView = (DepartureTimeView) convertView
					.findViewById(R.id.ft_mpo_monitor_row_double_secondrow_timeview);

			this.trafficHintView = (TextView) convertView
					.findViewById(R.id.ft_mpo_monitor_row_double_trafficinfo_hint);
			this.lineIconView = (LineIconView) convertView
					.findViewById(R.id.ft_mpo_monitor_row_double_lineicon);
			this.platformView = (TextView) convertView
					.findViewById(R.id.ft_mpo_monitor_row_double_platform_tv);
		}

	}
}
