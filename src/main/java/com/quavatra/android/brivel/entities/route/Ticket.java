/*
 * Holds ticket data, including identifiers, texts, a price, validity and creation times and a free
 * attribute map. It can travel as a Parcel or through Java serialization. writeToParcel and
 * readFromParcel share one field order that acts as the wire format, and CREATOR lets Segment and
 * Trip rebuild ticket lists through readTypedList. Fields are filled one by one through setters,
 * and the two price formats are shared constants.
 */
package com.quavatra.android.brivel.entities.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Map;

import org.joda.time.DateTime;

public class Ticket implements IParcelable, Serializable {

    // Attributes
    private Long id;
    private Long dbId;
    private String ticketId;
    private String title;
    private String description;
    private String phoneKey;
    private String phoneNumber;
    private String renderedTicket;
    private String productReference;
    private String aztecCode;
    private String status;
    /**
     * Boxed, so a ticket can have no price at all, which ParcelHelper carries through the parcel.
     */
    private Double price;
    private Map<String, Object> attributes;
    private boolean isBookable;
    /**
     * Defaults to true, so a ticket built without setFixPrice counts as fixed price; a parceled
     * ticket gets back whatever value was written.
     */
    private boolean isFixPrice = true;
    private DateTime validFrom;
    private DateTime validTill;
    private DateTime createdAt;
    private DateTime createdByMobilityProvider;

    /**
     * Formats a price with two decimals and a trailing euro sign, for example 2.5 as 2.50 €; the
     * approx form adds a leading tilde, giving ~2.50 €. The decimal separator follows the default
     * locale.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.00 \u20ac");
    private static final DecimalFormat decimalFormatApprox = new DecimalFormat("~0.00 \u20ac");


    public Ticket() {
    }

    public Ticket(Parcel in) {
        readFromParcel(in);
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setRenderedTicket(String renderedTicket) {
        this.renderedTicket = renderedTicket;
    }

    public void setProductReference(String productReference) {
        this.productReference = productReference;
    }

    public void setPhoneKey(String phoneKey) {
        this.phoneKey = phoneKey;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setAztecCode(String aztecCode) {
        this.aztecCode = aztecCode;
    }

    public void setBookable(boolean bookable) {
        isBookable = bookable;
    }

    public void setFixPrice(boolean fixPrice) {
        isFixPrice = fixPrice;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public void setValidFrom(DateTime validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidTill(DateTime validTill) {
        this.validTill = validTill;
    }

    public void setCreatedAt(DateTime createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order readFromParcel reads. Boxed numbers, dates and the map go
        // through ParcelHelper so that null values survive.
        ParcelHelper.writeLong(dest, this.id);
        ParcelHelper.writeLong(dest, this.dbId);
        dest.writeString(this.ticketId);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.renderedTicket);
        dest.writeString(this.productReference);
        dest.writeString(this.phoneKey);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.status);
        dest.writeString(this.aztecCode);
        // Each boolean goes out as one byte, 1 for true and 0 for false; readFromParcel turns any
        // non-zero byte back into true.
        dest.writeByte((byte) (this.isBookable ? 1 : 0));
        dest.writeByte((byte) (this.isFixPrice ? 1 : 0));
        ParcelHelper.writeDouble(dest, this.price);
        ParcelHelper.writeDateTime(dest, this.validFrom);
        ParcelHelper.writeDateTime(dest, this.validTill);
        ParcelHelper.writeDateTime(dest, this.createdAt);
        ParcelHelper.writeDateTime(dest, this.createdByMobilityProvider);
        ParcelHelper.writeMap(dest, this.attributes);
    }

    /**
     * Must mirror writeToParcel field by field; any single value read out of turn shifts all later
     * ones.
     */
    public void readFromParcel(Parcel in) {
        this.id = ParcelHelper.readLong(in);
        this.dbId = ParcelHelper.readLong(in);
        this.ticketId = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.renderedTicket = in.readString();
        this.productReference = in.readString();
        this.phoneKey = in.readString();
        this.phoneNumber = in.readString();
        this.status = in.readString();
        this.aztecCode = in.readString();
        this.isBookable = in.readByte() != 0;
        this.isFixPrice = in.readByte() != 0;
        this.price = ParcelHelper.readDouble(in);
        this.validFrom = ParcelHelper.readDateTime(in);
        this.validTill = ParcelHelper.readDateTime(in);
        this.createdAt = ParcelHelper.readDateTime(in);
        this.createdByMobilityProvider = ParcelHelper.readDateTime(in);
        // The attribute map is read last, matching its last place in writeToParcel.
        this.attributes = ParcelHelper.readMap(in, Object.class.getClassLoader());
    }

    /**
     * Required by the Android Parcelable contract and used by readTypedList in Segment and Trip.
     */
    public static final Parcelable.Creator<Ticket> CREATOR = new Parcelable.Creator<Ticket>() {

        @Override
        public Ticket createFromParcel(Parcel in) {
            return new Ticket(in);
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };

    @Override
    public String toString() {
        return "Ticket{" +
                "id=" + id +
                ", dbId=" + dbId +
                ", ticketId='" + ticketId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", phoneKey='" + phoneKey + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", renderedTicket='" + renderedTicket + '\'' +
                ", productReference='" + productReference + '\'' +
                ", aztecCode='" + aztecCode + '\'' +
                ", status='" + status + '\'' +
                ", price=" + price +
                ", attributes=" + attributes +
                ", isBookable=" + isBookable +
                ", isFixPrice=" + isFixPrice +
                ", validFrom=" + validFrom +
                ", validTill=" + validTill +
                ", createdAt=" + createdAt +
                ", createdByMobilityProvider=" + createdByMobilityProvider +
                '}';
    }
}
