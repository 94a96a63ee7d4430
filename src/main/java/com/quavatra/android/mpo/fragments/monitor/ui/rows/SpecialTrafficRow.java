/*
 * Shows a line's special text in a row with a line icon, a platform label and an optional traffic
 * hint. createView asks createViewWithFlag to show the hint. That method reuses or inflates the
 * row and its SpecialTrafficHolder, sets the text from the line's display name with no departure,
 * and fills the hint, platform and icon. Clickability starts from the row type and can be changed
 * per row with setClickable.
 */
package com.quavatra.android.mpo.fragments.monitor.ui.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.entities.stopandline.Stop;
import com.quavatra.android.mpo.ui.LineIconView;
import com.quavatra.android.mpo.ui.MonitorHelper;
import com.quavatra.android.salzburgag.R;

public class SpecialTrafficRow extends MonitorRow implements LineStopSource {

	/**
	 * Caches the four child views; it is kept as the recycled view's tag.
	 */
	class SpecialTrafficHolder {
		TextView specialTextView;
		TextView trafficHintView;
		LineIconView lineIconView;
		TextView platformView;

		public SpecialTrafficHolder(View view) {
			specialTextView = (TextView) view
					.findViewById(R.id.ft_mpo_monitor_specialtext_row_specialtext_tv);
			trafficHintView = (TextView) view
					.findViewById(R.id.ft_mpo_monitor_specialtext_row_trafficinfo_hint);
			lineIconView = (LineIconView) view
					.findViewById(R.id.ft_mpo_monitor_specialtext_row_lineicon);
			platformView = (TextView) view
					.findViewById(R.id.ft_mpo_monitor_specialtext_row_platform_tv);
		}
	}
	private MonitorLine line;
	private Stop stop;
	/**
	 * Initialized from TYPE_SPECIALTRAFFIC's flag, which is true, in the two-argument constructor;
	 * the one-argument constructor also runs it.
	 */
	private boolean clickable;
	
	public SpecialTrafficRow(MonitorLine line) {
		this(line, null);
	}

	public SpecialTrafficRow(MonitorLine line, Stop stop) {
		this.line = line;
		this.stop = stop;
		clickable = getRowType().isClickable();
	}

	@Override
	public MonitorRowType getRowType() {
		return MonitorRowType.TYPE_SPECIALTRAFFIC;
	}
	
	/**
	 * Overrides MonitorRow's type-based answer, so setClickable takes effect for this row only.
	 */
	@Override
	public boolean isClickable() {
		return clickable;
	}
	
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	@Override
	public Stop getStop() {
		return this.stop;
	}

	@Override
	public MonitorLine getLine() {
		return this.line;
	}

	@Override
	public View createView(Context context, LayoutInflater inflater,
			View convertView, ViewGroup parent) {
		return this.createViewWithFlag(context, inflater, convertView, parent,
				true);
	}

	public View createViewWithFlag(Context context, LayoutInflater inflater,
			View convertView, ViewGroup parent, boolean showTrafficInfo) {

		final SpecialTrafficHolder holder;
		View view;
		if (convertView != null) {
			view = convertView;
			holder = (SpecialTrafficHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.ft_mpo_monitor_specialtext_row,
					parent, false);

			holder = new SpecialTrafficHolder(view);
			view.setTag(holder);
		}

		// The line must not be null; its display name, traffic infos, news and jam flag are all
		// read here.
		holder.specialTextView.setText(MonitorHelper.getLineDisplayName(
				this.line, null));

		// When the flag is false, the hint view is only hidden, not restyled.
		if (showTrafficInfo) {
			MonitorHelper.applyTrafficInfoStyle(context,
					holder.trafficHintView, this.line.getTrafficInfos(), this.line.getNews(),
					this.line.isTrafficJam());
		} else {
			holder.trafficHintView.setVisibility(View.GONE);
		}

		MonitorHelper.showPlatformLabel(context, holder.platformView, stop,
				this.line);
		// The stop's municipality id is passed only when a stop was given, which the one-argument constructor
		// never does.
		holder.lineIconView.setLine(this.line, this.stop != null ? this.stop
				.getMunicipalityId() : null);

		return view;
	}
}
