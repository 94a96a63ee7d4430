package com.quavatra.android.mpo.fragments.monitor.ui.rows;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One entry of the departure monitor list; each subclass builds and recycles its own row view.
 */
public abstract class MonitorRow {
	abstract public MonitorRowType getRowType();

	public enum MonitorRowType {
		/**
		 * Single row with line icon, title and a single departure time
		 */
		TYPE_SINGLE_DEPATURE(true),
		/**
		 * Double row with line icon, platform and up to two departure times
		 */
		TYPE_DOUBLE_DEPATURE(true),
		/**
		 * Row listing several departures of one line
		 */
		TYPE_MULTIPLE_DEPATURES(false),
		/**
		 * Single row showing a special text of a line
		 */
		TYPE_SPECIALTRAFFIC(true),
		/**
		 * Row containing a header
		 */
		TYPE_HEADER(false),
		/**
		 * Station plan row.
		 */
		TYPE_STATIONPLAN(true),
		/**
		 * Row for a news entry
		 */
		TYPE_NEWS(true),
		/**
		 * Row summarising traffic infos.
		 */
		TYPE_TRAFFICINFO(true),
		/**
		 * Row for elevator infos
		 */
		TYPE_ELEVATORINFO(true),
		/**
		 * Row summarising traffic jams.
		 */
		TYPE_TRAFFICJAM(true),
		/**
		 * Row for a bookmarked line with a favourite marker.
		 */
		TYPE_BOOKMARK(true);

		private boolean clickable;

		private MonitorRowType(boolean clickable) {
			this.clickable = clickable;
		}

		public boolean isClickable() {
			return clickable;
		}
	}

	/**
	 * The enum ordinal is used as the view type index, so reordering the constants changes the
	 * indices of every row type.
	 */
	public final int getTypeIndex() {
		return this.getRowType().ordinal();
	}

	abstract public View createView(Context context, LayoutInflater inflater,
			View convertView, ViewGroup parent);

	/**
	 * Default ignores the flag; rows that can show a traffic hint override this.
	 */
	public View createViewWithFlag(Context context, LayoutInflater inflater,
			View convertView, ViewGroup parent, boolean showTrafficInfo) {
		return createView(context, inflater, convertView, parent);
	}

	/**
	 * Default ignores the location; HeaderRow overrides this to drive its compass.
	 */
	public View createViewWithLocation(Context context,
			LayoutInflater inflater, View convertView, ViewGroup parent,
			boolean showTrafficInfo, Location location) {
		return createViewWithFlag(context, inflater, convertView, parent,
				showTrafficInfo);
	}

	/**
	 * Clickability comes from the row type unless a subclass overrides it, as SpecialTrafficRow
	 * does.
	 */
	public boolean isClickable() {
		return this.getRowType().isClickable();
	}
}
