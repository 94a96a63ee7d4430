/*
 * Models one departure of a line at a monitored stop: a planned time, an optional real time, a
 * delay and a countdown, plus links to its MonitorLine and its owning Monitor. getDisplayTime
 * chooses between the countdown, the real time and the planned time for display. Instances pass
 * between Android components as Parcelables. writeToParcel and readFromParcel share one field
 * order, and CREATOR rebuilds an instance through the parcel constructor.
 */
package com.quavatra.android.brivel.entities.monitor;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.base.util.DateFormats;
import com.quavatra.android.brivel.entities.common.IParcelable;

import org.joda.time.DateTime;

public class Departure implements IParcelable {

	private DateTime timePlanned;

	private DateTime timeReal;

	private int delay;

	private int countdown;

	private MonitorLine vehicle;

	/**
	 * Back-reference to the owning monitor. It is not written to the parcel, so an instance built
	 * from a parcel holds null here until setParentMonitor is called.
	 */
	private Monitor parentMonitor;

	public Departure() {
        super();
    }

    /**
     * Fills every parcelled field through readFromParcel, which must see the same layout that
     * writeToParcel produced.
     */
    public Departure(final Parcel in) {
        super();
        readFromParcel(in);
    }

	@Override
	public String toString() {
		// Prints only the parent monitor's simple class name. Printing the monitor itself would
		// loop, because Monitor.toString prints its lines and MonitorLine.toString prints their
		// departures.
		return "Departure{" + "timePlanned=" + timePlanned + ", timeReal=" + timeReal + ", delay=" + delay
				+ ", countdown=" + countdown + ", vehicle=" + vehicle + ", parentMonitor="
				+ (parentMonitor != null ? parentMonitor.getClass().getSimpleName() : null) + '}';
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final Departure departure = (Departure) o;

		if (delay != departure.delay) {
			return false;
		}
		if (countdown != departure.countdown) {
			return false;
		}
		if (timePlanned != null ? !timePlanned.equals(departure.timePlanned) : departure.timePlanned != null) {
			return false;
		}
		if (timeReal != null ? !timeReal.equals(departure.timeReal) : departure.timeReal != null) {
			return false;
		}
		if (vehicle != null ? !vehicle.equals(departure.vehicle) : departure.vehicle != null) {
			return false;
		}
		return !(parentMonitor != null ? !parentMonitor.equals(departure.parentMonitor)
				: departure.parentMonitor != null);
	}

	@Override
	public int hashCode() {
		// Combines the same six fields that equals compares, using factor 31, so equal departures
		// get equal hashes.
		int result = timePlanned != null ? timePlanned.hashCode() : 0;
		result = 31 * result + (timeReal != null ? timeReal.hashCode() : 0);
		result = 31 * result + delay;
		result = 31 * result + countdown;
		result = 31 * result + (vehicle != null ? vehicle.hashCode() : 0);
		result = 31 * result + (parentMonitor != null ? parentMonitor.hashCode() : 0);
		return result;
	}

	public DateTime getTimePlanned() {
		return timePlanned;
	}

	public void setParentMonitor(final Monitor parentMonitor) {
		this.parentMonitor = parentMonitor;
	}

	public void setTimePlanned(final DateTime timePlanned) {
		this.timePlanned = timePlanned;
	}

	public DateTime getTimeReal() {
		return timeReal;
	}

	public void setTimeReal(final DateTime timeReal) {
		this.timeReal = timeReal;
	}

	public int getCountdown() {
		return countdown;
	}

	public void setCountdown(final int countdown) {
		this.countdown = countdown;
	}

	/**
	 * Worked cases: countdown 5 with a real time gives "5", and countdown 85 with a real time
	 * gives the real time formatted by DateFormats.formatTime. With no real time, any countdown
	 * falls back to the formatted planned time, and with neither time the result is the empty
	 * string. A negative countdown with a real time is also below 70, so it is shown as a number.
	 */
	public String getDisplayTime() {
		// In der Monitoranzeige wird dann Countdown angezeigt, wenn
		// Echtzeit bekannt ist und wenn diese weniger als 70 Minuten in
		// der Zukunft liegt, sonst die Echtzeit in Uhrzeit, oder wenn
		// keine Echtzeit vorhanden ist wird die Planzeit als Uhrzeit dargestellt.
		return getCountdown() < 70 && timeReal != null ? String.valueOf(getCountdown()) : timeReal != null ? DateFormats.formatTime(timeReal.toDate()) : timePlanned != null ? DateFormats.formatTime(timePlanned.toDate()) : "";
	}

	/**
	 * @deprecated Use getDisplayTime() instead.
	 */
	@Deprecated
	public String getDisplayText(final Context context) {
		// Ignores the context and returns the same string as getDisplayTime.
		return getDisplayTime();
	}

	public MonitorLine getVehicle() {
		return vehicle;
	}

	public void setVehicle(final MonitorLine vehicle) {
		this.vehicle = vehicle;
	}

	public boolean hasRealTime() {
		return getTimeReal() != null;
	}

	/**
	 * Returns no flags, since the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
        // Writes timePlanned, timeReal, delay, countdown and vehicle in this order. readFromParcel
        // reads them back in the same order, so any new field must be added to both methods at the
        // same position.
        ParcelHelper.writeDateTime(dest, timePlanned);
        ParcelHelper.writeDateTime(dest, timeReal);
        dest.writeInt(delay);
        dest.writeInt(countdown);
        ParcelHelper.writeParcelable(dest, vehicle, flags);
	}

	public void readFromParcel(final Parcel in) {
        timePlanned = ParcelHelper.readDateTime(in);
        timeReal = ParcelHelper.readDateTime(in);
        delay = in.readInt();
        countdown = in.readInt();
        vehicle = (MonitorLine)ParcelHelper.readParcelable(in, MonitorLine.class.getClassLoader());
	}

	public static final Parcelable.Creator<Departure> CREATOR = new Parcelable.Creator<Departure>() {
		@Override
		public Departure createFromParcel(final Parcel in) {
			return new Departure(in);
		}

		@Override
		public Departure[] newArray(final int size) {
			return new Departure[size];
		}
	};
}
