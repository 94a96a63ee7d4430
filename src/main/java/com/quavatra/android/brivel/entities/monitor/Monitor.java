/*
 * Holds the result of a departure monitor: the lines with their departures, the requested line and
 * time, a stop name map, a server id, the stop the monitor is for, and refresh timing. It passes
 * between Android components as a Parcelable. writeToParcel and readFromParcel share one field
 * order, which MonitorFavorite extends by appending its own field. Equality looks only at the
 * lines and the location stop.
 */
package com.quavatra.android.brivel.entities.monitor;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;
import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.brivel.entities.stopandline.Stop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class Monitor implements IParcelable {

	/**
	 * Starts as the empty string rather than null, though readFromParcel replaces it with whatever
	 * string the parcel holds.
	 */
	protected String sessionId = "";

	protected List<MonitorLine> lines;

	protected Line requestLine;

	protected DateTime requestTime;

	protected Map<String, String> stopMapName;

	protected long serverId;

	/**
	 * Both extras maps and lastRefreshTime are left out of the parcel. A monitor rebuilt from a
	 * parcel therefore has two empty maps and a lastRefreshTime of zero.
	 */
	protected Map<String, String> stringExtras = new HashMap<String, String>();

	protected Map<String, Object> objectExtras = new HashMap<String, Object>();

	protected Stop locationStop;

	protected long refreshTime;

	protected long lastRefreshTime;

	public Monitor() {
	}

	/**
	 * Construct a monitor object (from parcel).
	 */
	public Monitor(final Parcel in) {
		super();
		readFromParcel(in);
	}

	public Monitor(final Stop locationStop) {
		this.locationStop = locationStop;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
        // The field order here must match readFromParcel exactly. Subclasses write their own
        // fields after calling this method, so inserting a field here also shifts theirs.
        dest.writeString(sessionId);
        ParcelHelper.writeList(dest, lines);
        ParcelHelper.writeParcelable(dest, requestLine, flags);
        ParcelHelper.writeDateTime(dest, requestTime);
        ParcelHelper.writeMap(dest, stopMapName);
        dest.writeLong(serverId);
        ParcelHelper.writeParcelable(dest, locationStop, flags);
        dest.writeLong(refreshTime);
	}

	public void readFromParcel(final Parcel in) {
        sessionId = in.readString();
        // Lines are rebuilt through MonitorLine.CREATOR, so each element comes back as a
        // MonitorLine.
        lines = ParcelHelper.readList(in, MonitorLine.CREATOR);
        requestLine = (Line) ParcelHelper.readParcelable(in, Line.class.getClassLoader());
        requestTime = ParcelHelper.readDateTime(in);
        stopMapName = ParcelHelper.readMap(in, String.class.getClassLoader());
        serverId = in.readLong();
        locationStop = (Stop) ParcelHelper.readParcelable(in, Stop.class.getClassLoader());
        refreshTime = in.readLong();
	}

    public static final Parcelable.Creator<Monitor> CREATOR = new Parcelable.Creator<Monitor>() {

        @Override
        public Monitor createFromParcel(final Parcel source) {
            return new Monitor(source);
        }

        @Override
        public Monitor[] newArray(final int size) {
            return new Monitor[size];
        }
    };

	@Override
	public String toString() {
		return "Monitor{" + "sessionId='" + sessionId + '\'' + ", locationStop=" + locationStop + ", lines=" + lines
				+ ", requestLine=" + requestLine + ", requestTime=" + requestTime + ", stopMapName=" + stopMapName
				+ ", serverId=" + serverId + ", refreshTime=" + lastRefreshTime + '}';
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final Monitor monitor = (Monitor) o;

		// Only lines and locationStop take part. Two monitors with different session ids, request
		// times or refresh times still compare equal, and hashCode uses the same two fields.
		if (lines != null ? !lines.equals(monitor.lines) : monitor.lines != null) {
			return false;
		}
		return !(locationStop != null ? !locationStop.equals(monitor.locationStop) : monitor.locationStop != null);
	}

	@Override
	public int hashCode() {
		int result = lines != null ? lines.hashCode() : 0;
		result = 31 * result + (locationStop != null ? locationStop.hashCode() : 0);
		return result;
	}

	public Stop getLocationStop() {
		return locationStop;
	}

	public void setLocationStop(final Stop locationStop) {
		this.locationStop = locationStop;
	}

	/**
	 * Returns null both when no line was ever added and when the list is empty. findFirstLine
	 * gives the same result.
	 */
	public MonitorLine getFirstLine() {
		if (lines == null || lines.isEmpty()) {
			return null;
		}
		return lines.get(0);
	}

	public List<MonitorLine> getLines() {
		return lines;
	}

	public MonitorLine findFirstLine() {
		return lines != null && lines.size() > 0 ? lines.get(0) : null;
	}

	/**
	 * Creates the list on first use, because lines stays null after the default or stop
	 * constructor until a line is added.
	 */
	public void addLine(final MonitorLine line) {
		if (lines == null) {
			lines = new ArrayList<MonitorLine>();
		}
		lines.add(line);
	}

	public void setRequestLine(final Line requestLine) {
		this.requestLine = requestLine;
	}

	public void setRequestTime(final DateTime requestTime) {
		this.requestTime = requestTime;
	}

	public DateTime getRequestTime() {
		return requestTime;
	}

	public void setRefreshTime(final long refreshTime) {
		this.refreshTime = refreshTime;
	}

}
