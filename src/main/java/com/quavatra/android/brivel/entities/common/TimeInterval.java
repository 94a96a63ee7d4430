/*
 * Holds a start and an end time as Joda DateTimes, either of which may be null, and moves them
 * through a Parcel with ParcelHelper so nulls survive. The class does not check that start comes
 * before end.
 */
package com.quavatra.android.brivel.entities.common;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;

/**
 * A start and an end time; either may be unset.
 */
public class TimeInterval implements IParcelable {

    private DateTime start;
    private DateTime end;

    public TimeInterval() {
    }

    public TimeInterval(DateTime start, DateTime end) {
        this.start = start;
        this.end = end;
    }

    public TimeInterval(Parcel in) {
        readFromParcel(in);
    }

    public DateTime getStart() {
        return start;
    }

    public void setStart(DateTime start) {
        this.start = start;
    }

    public DateTime getEnd() {
        return end;
    }

    public void setEnd(DateTime end) {
        this.end = end;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both values go through writeValue, so a null start or end reads back as null.
        ParcelHelper.writeDateTime(dest, start);
        ParcelHelper.writeDateTime(dest, end);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Start is read before end, matching the write order.
        start = ParcelHelper.readDateTime(in);
        end = ParcelHelper.readDateTime(in);
    }

    @Override
    public String toString() {
        return "TimeInterval{" + start + " - " + end + '}';
    }

    public static final Parcelable.Creator<TimeInterval> CREATOR = new Parcelable.Creator<TimeInterval>() {

        @Override
        public TimeInterval createFromParcel(Parcel in) {
            return new TimeInterval(in);
        }

        @Override
        public TimeInterval[] newArray(int size) {
            return new TimeInterval[size];
        }
    };
}
