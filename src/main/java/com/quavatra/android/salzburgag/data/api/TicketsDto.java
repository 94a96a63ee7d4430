/*
 * Groups the tickets bought for one product group under one transaction reference, with an expired
 * flag that is the only field settable after construction. writeToParcel writes product group,
 * expired, reference and tickets in that order, delegating the two model objects to their own
 * writeToParcel. readFromParcel rebuilds them through their Parcel constructors in the same order.
 * equals and hashCode cover all four fields.
 */
package com.quavatra.android.salzburgag.data.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;
import com.quavatra.mpo.api.ticketshop.client.model.ProductGroup;
import com.quavatra.mpo.api.ticketshop.client.model.Tickets;

public class TicketsDto implements IParcelable {
    public static final Parcelable.Creator<TicketsDto> CREATOR = new Parcelable.Creator<TicketsDto>() {
        public TicketsDto createFromParcel(Parcel source) {
            return new TicketsDto(source);
        }

        public TicketsDto[] newArray(int size) {
            return new TicketsDto[size];
        }
    };
    private ProductGroup productGroup;
    private String transactionReference;
    private boolean expired;
    private Tickets tickets;

    /**
     * The tickets for a specific product-group and payment.
     *
     * @param productGroup   the {@link ProductGroup}
     * @param tickets        the {@link Tickets}
     * @param transactionReference the transaction reference
     */
    public TicketsDto(ProductGroup productGroup, Tickets tickets, String transactionReference) {
        // This constructor leaves expired at its default of false.
        this.productGroup = productGroup;
        this.transactionReference = transactionReference;
        this.tickets = tickets;
    }

    /**
     * The tickets for a specific product-group and payment.
     *
     * @param productGroup   the {@link ProductGroup}
     * @param tickets        the {@link Tickets}
     * @param transactionReference the transaction reference
     * @param expired        if this payment is expired yet
     */
    public TicketsDto(ProductGroup productGroup, Tickets tickets, String transactionReference, boolean expired) {
        this.productGroup = productGroup;
        this.tickets = tickets;
        this.transactionReference = transactionReference;
        this.expired = expired;
    }

    public TicketsDto(Parcel source) {
        readFromParcel(source);
    }

    public ProductGroup getProductGroup() {
        return productGroup;
    }

    public boolean getExpired() {
        return expired;
    }

    /**
     * expired takes part in equals and hashCode, so changing it on an instance held in a HashSet
     * or used as a map key makes that entry unreachable.
     */
    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public String getTransactionReference() {
        return transactionReference;
    }

    public Tickets getTickets() {
        return tickets;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TicketsDto that = (TicketsDto) o;

        if (expired != that.expired) return false;
        if (productGroup != null ? !productGroup.equals(that.productGroup) : that.productGroup != null)
            return false;
        if (transactionReference != null ? !transactionReference.equals(that.transactionReference) : that.transactionReference != null)
            return false;
        return !(tickets != null ? !tickets.equals(that.tickets) : that.tickets != null);

    }

    public int hashCode() {
        int result = productGroup != null ? productGroup.hashCode() : 0;
        // The boolean counts as 1 or 0; for example, a null product group with expired true gives
        // 31*0+1 = 1 before the next two fields are mixed in.
        result = 31 * result + (expired ? 1 : 0);
        result = 31 * result + (transactionReference != null ? transactionReference.hashCode() : 0);
        result = 31 * result + (tickets != null ? tickets.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TicketsDto{" +
                "productGroup=" + productGroup +
                ", expired=" + expired +
                ", transactionReference='" + transactionReference + '\'' +
                ", tickets=" + tickets +
                '}';
    }

    /**
     * Mirrors writeToParcel step for step; any change to the order or to the fields written must
     * be made in both methods, or later fields read the wrong bytes.
     */
    public void readFromParcel(Parcel source) {
        this.productGroup = new ProductGroup(source);
        // writeValue stored a Boolean, so the cast and unboxing succeed for data written by
        // writeToParcel.
        this.expired = (Boolean) source.readValue(getClass().getClassLoader());
        this.transactionReference = (String) source.readValue(getClass().getClassLoader());
        this.tickets = new Tickets(source);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // productGroup and tickets are dereferenced directly, so writing an instance where either
        // is null throws a NullPointerException; the reference goes through writeValue, which
        // accepts null.
        productGroup.writeToParcel(dest, flags);
        dest.writeValue(expired);
        dest.writeValue(transactionReference);
        tickets.writeToParcel(dest, flags);
    }
}
