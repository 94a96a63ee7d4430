/*
 * Extends a traffic-info line with monitor data: its departures, a first and last departure,
 * origin and destination texts, a platform, and flags for step-free access and traffic jams.
 * Writing and reading the parcel first handle the TrafficInfoLine part and then this class's
 * fields in one shared order. equals and hashCode take identity from the inherited name, direction
 * and type only. copy builds a new line with the descriptive fields but no departure data.
 */
package com.quavatra.android.brivel.entities.monitor;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfoLine;

import java.util.List;

@SuppressWarnings("serial")
public class MonitorLine extends TrafficInfoLine {

	private List<Departure> departures;

	private String from;

	private String towards;

	private boolean barrierFree;

	/**
	 * Kept apart from the departures list. hasFirstAndLastTimes reads these two fields, not the
	 * list.
	 */
	private Departure firstDeparture;

	private Departure lastDeparture;

	private boolean trafficJam;

	private String platform;
	/**
	 * Not written to the parcel or set by copy. hasLineSuffix treats both null and the empty
	 * string as no suffix.
	 */
	private String lineSuffix;

	public MonitorLine() {
    }

	/**
	 * Construct a monitor line object (from parcel).
	 */
	public MonitorLine(final Parcel in) {
		super();
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The parent's fields go first, and readFromParcel reads in the same sequence, so both
		// methods must change together. lineSuffix is not part of this layout.
		super.writeToParcel(dest, flags);
        IParcelable.ParcelHelper.writeList(dest, departures);
        IParcelable.ParcelHelper.writeParcelable(dest, firstDeparture, flags);
        IParcelable.ParcelHelper.writeParcelable(dest, lastDeparture, flags);
        dest.writeString(from);
        dest.writeString(towards);
        dest.writeString(platform);
        IParcelable.ParcelHelper.writeBoolean(dest, barrierFree);
        IParcelable.ParcelHelper.writeBoolean(dest, trafficJam);
	}

	@Override
	public void readFromParcel(final Parcel in) {
		super.readFromParcel(in);

		// Departures are rebuilt with Departure.CREATOR. Their parentMonitor is not in the parcel,
		// so it comes back null.
		departures = IParcelable.ParcelHelper.readList(in, Departure.CREATOR);
        firstDeparture = (Departure) IParcelable.ParcelHelper.readParcelable(in, Departure.class.getClassLoader());
        lastDeparture = (Departure) IParcelable.ParcelHelper.readParcelable(in, Departure.class.getClassLoader());
        from = in.readString();
        towards = in.readString();
        platform = in.readString();
        barrierFree = IParcelable.ParcelHelper.readBoolean(in);
        trafficJam = IParcelable.ParcelHelper.readBoolean(in);
	}

	public static final Parcelable.Creator<MonitorLine> CREATOR = new Parcelable.Creator<MonitorLine>() {

		@Override
		public MonitorLine createFromParcel(final Parcel in) {
			return new MonitorLine(in);
		}

		@Override
		public MonitorLine[] newArray(final int size) {
			return new MonitorLine[size];
		}

	};

	@Override
	public String toString() {
		return "MonitorLine{" + "departures=" + departures + ", from='" + from + '\'' + ", towards='" + towards + '\''
				+ ", barrierFree=" + barrierFree + ", firstDeparture=" + firstDeparture + ", lastDeparture="
				+ lastDeparture + ", trafficJam=" + trafficJam + ", platform='" + platform + '\'' + "} "
				+ super.toString();
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final MonitorLine line = (MonitorLine) o;

		// Departures, platform and flags are ignored, so two snapshots of the same line with
		// different departures are equal. hashCode combines the same three values with factor 31.
		if (getName() != null ? !getName().equals(line.getName()) : line.getName() != null) {
			return false;
		}
		if (getDirection() != null ? !getDirection().equals(line.getDirection()) : line.getDirection() != null) {
			return false;
		}
		return !(getType() != null ? !getType().equals(line.getType()) : line.getType() != null);
	}

	@Override
	public int hashCode() {
		int result = getName() != null ? getName().hashCode() : 0;
		result = 31 * result + (getDirection() != null ? getDirection().hashCode() : 0);
		result = 31 * result + (getType() != null ? getType().hashCode() : 0);
		return result;
	}

	public List<Departure> getDepartures() {
		return departures;
	}

	public void setDepartures(final List<Departure> departures) {
		this.departures = departures;
	}

	public String getTowards() {
		return towards;
	}

	public void setTowards(final String towards) {
		this.towards = towards;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(final String from) {
		this.from = from;
	}

	public boolean isBarrierFree() {
		return barrierFree;
	}

	public void setBarrierFree(final boolean barrierFree) {
		this.barrierFree = barrierFree;
	}

	public Departure getFirstDeparture() {
		return firstDeparture;
	}

	public void setFirstDeparture(final Departure firstDeparture) {
		this.firstDeparture = firstDeparture;
	}

	public Departure getLastDeparture() {
		return lastDeparture;
	}

	public void setLastDeparture(final Departure lastDeparture) {
		this.lastDeparture = lastDeparture;
	}

	public boolean isTrafficJam() {
		return trafficJam;
	}

	public void setTrafficJam(final boolean trafficJam) {
		this.trafficJam = trafficJam;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(final String platform) {
		this.platform = platform;
	}

	public boolean hasLineSuffix() {
		return lineSuffix != null && lineSuffix.length() > 0;
	}

	public String getLineSuffix() {
		return lineSuffix;
	}

	/**
	 * Whether the first departure has neither a planned nor a real time.
	 */
	public boolean hasNoTimeInfo() {
		// Looks only at the first entry of departures. An empty or null list gives false, as does
		// a first departure with either time set.
		if (departures != null && !departures.isEmpty()) {
			final Departure d = departures.get(0);
			if (d.getTimePlanned() == null && d.getTimeReal() == null) {
				return true;
			}
		}
		return false;
	}

	public boolean hasFirstAndLastTimes() {
		return hasFirstTime() && hasLastTime();
	}

	private boolean hasFirstTime() {
		// A departure counts as having a time when either its planned or its real time is set. A
		// null firstDeparture counts as having none.
		return firstDeparture != null && (firstDeparture.getTimePlanned() != null || firstDeparture.getTimeReal() != null);
	}

	private boolean hasLastTime() {
		return lastDeparture != null && (lastDeparture.getTimePlanned() != null || lastDeparture.getTimeReal() != null);
	}

	public MonitorLine copy() {
		// The copy gets the inherited identity and description fields plus from, towards, both
		// flags and platform. Its departures, firstDeparture, lastDeparture and lineSuffix stay
		// null. Because name, direction and type are copied, the copy equals this line.
		final MonitorLine copy = new MonitorLine();
		copy.setId(this.getId());
		copy.setTitle(this.getTitle());
		copy.setName(this.getName());
		copy.setDescription(this.getDescription());
		copy.setType(this.getType());
		copy.setProvider(this.getProvider());
		copy.setDirection(this.getDirection());
		copy.setRealtimeEnabled(this.getRealtimeEnabled());
		copy.setAttributes(this.getAttributes());
		copy.setFrom(this.getFrom());
		copy.setTowards(this.getTowards());
		copy.setBarrierFree(this.isBarrierFree());
		copy.setTrafficJam(this.isTrafficJam());
		copy.setPlatform(this.getPlatform());
		return copy;
	}

}
