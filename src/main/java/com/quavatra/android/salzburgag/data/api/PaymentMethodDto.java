/*
 * Parcelable pair of a payment method's name and agreement text, with value equality over both
 * fields. The no-arg constructor leaves both null, and only the agreement can change later,
 * through setAgreement. A parcel round trip writes name then agreement with writeValue, and
 * readFromParcel reads them back in that order.
 */
package com.quavatra.android.salzburgag.data.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;

public class PaymentMethodDto implements IParcelable {
    public static final Parcelable.Creator<PaymentMethodDto> CREATOR = new Parcelable.Creator<PaymentMethodDto>() {
        public PaymentMethodDto createFromParcel(Parcel source) {
            return new PaymentMethodDto(source);
        }

        public PaymentMethodDto[] newArray(int size) {
            return new PaymentMethodDto[size];
        }
    };
    private String name;
    private String agreement;


    public PaymentMethodDto() {
    }

    /**
     * @param name the name of the payment method
     * @param agreement the agreement of the payment method
     */
    public PaymentMethodDto(String name, String agreement) {
        this.name = name;
        this.agreement = agreement;
    }

    public PaymentMethodDto(Parcel source) {
        readFromParcel(source);
    }

    public String getName() {
        return name;
    }

    public String getAgreement() {
        return agreement;
    }

    /**
     * Changing the agreement changes equals and hashCode, so remove an instance from a hash-based
     * collection before calling this and add it back afterwards.
     */
    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PaymentMethodDto that = (PaymentMethodDto) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return !(agreement != null ? !agreement.equals(that.agreement) : that.agreement != null);

    }

    /**
     * A null field counts as 0; for example, both fields null gives 31*0+0 = 0.
     */
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (agreement != null ? agreement.hashCode() : 0);
        return result;
    }

    public String toString() {
        return "PaymentMethodDto{" +
                "name='" + name + '\'' +
                ", agreement='" + agreement + '\'' +
                '}';
    }

    /**
     * The order must match writeToParcel; reordering would swap name and agreement on the
     * receiving side.
     */
    public void readFromParcel(Parcel source) {
        name = (String) source.readValue(getClass().getClassLoader());
        agreement = (String) source.readValue(getClass().getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(name);
        dest.writeValue(agreement);
    }
}
