/*
 * Phone number held as a normalized country code and a normalized number, returned by
 * ProfileApi.registerProfile and nested inside ActivationRequest. Gson maps the two fields to
 * their SerializedName keys; the Parcelable members write and read them in a fixed order, and
 * equals, hashCode and toString all use both fields. Fluent setters return this so instances can
 * be built in one chain.
 */
package com.quavatra.mpo.api.ticketshop.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Normalized phone number data
 */
public class NormalizedPhoneNumber implements Parcelable {
    @SerializedName("normalizedCountryCode")
    private String normalizedCountryCode = null;

    /**
     * The JSON key matches ActivationRequest's key for this class, so on the wire
     * normalizedPhoneNumber nests inside normalizedPhoneNumber.
     */
    @SerializedName("normalizedPhoneNumber")
    private String normalizedPhoneNumber = null;

    public NormalizedPhoneNumber() {
    }

    /**
     * Reads country code then number, the order writeToParcel uses; since both are Strings,
     * swapping either side would exchange them without any error.
     */
    public NormalizedPhoneNumber(Parcel in) {
        normalizedCountryCode = (String) in.readValue(String.class.getClassLoader());
        normalizedPhoneNumber = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Returns this for chaining, e.g. new
     * NormalizedPhoneNumber().normalizedCountryCode(c).normalizedPhoneNumber(n).
     */
    public NormalizedPhoneNumber normalizedCountryCode(String normalizedCountryCode) {
        this.normalizedCountryCode = normalizedCountryCode;
        return this;
    }

    /**
     * Get normalizedCountryCode
     *
     * @return normalizedCountryCode
     **/
    public String getNormalizedCountryCode() {
        return normalizedCountryCode;
    }

    public void setNormalizedCountryCode(String normalizedCountryCode) {
        this.normalizedCountryCode = normalizedCountryCode;
    }

    public NormalizedPhoneNumber normalizedPhoneNumber(String normalizedPhoneNumber) {
        this.normalizedPhoneNumber = normalizedPhoneNumber;
        return this;
    }

    /**
     * Get normalizedPhoneNumber
     *
     * @return normalizedPhoneNumber
     **/
    public String getNormalizedPhoneNumber() {
        return normalizedPhoneNumber;
    }

    public void setNormalizedPhoneNumber(String normalizedPhoneNumber) {
        this.normalizedPhoneNumber = normalizedPhoneNumber;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !o.getClass().isAssignableFrom(NormalizedPhoneNumber.class)) {
            return false;
        }
        // The local variable shares the field's name, so the comparisons below reach the other
        // object's fields through it and this object's through this.
        NormalizedPhoneNumber normalizedPhoneNumber = (NormalizedPhoneNumber) o;
        // Both fields compare null-safely; two nulls count as equal.
        return (this.normalizedCountryCode != null ? this.normalizedCountryCode.equals(normalizedPhoneNumber.normalizedCountryCode) : normalizedPhoneNumber.normalizedCountryCode == null) &&
                (this.normalizedPhoneNumber != null ? this.normalizedPhoneNumber.equals(normalizedPhoneNumber.normalizedPhoneNumber) : normalizedPhoneNumber.normalizedPhoneNumber == null);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode gives 31 * (31 + h(code)) + h(number) with null as 0, so two null fields
        // yield 961.
        return hash(normalizedCountryCode, normalizedPhoneNumber);
    }

    private static int hash(java.lang.Object... values) {
        return Arrays.hashCode(values);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class NormalizedPhoneNumber {\n");

        // The output spans several lines, which is why ActivationRequest re-indents it when
        // nesting.
        sb.append("    normalizedCountryCode: ").append(toIndentedString(normalizedCountryCode)).append("\n");
        sb.append("    normalizedPhoneNumber: ").append(toIndentedString(normalizedPhoneNumber)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Country code goes first; the Parcel constructor depends on this order.
        dest.writeValue(normalizedCountryCode);
        dest.writeValue(normalizedPhoneNumber);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<NormalizedPhoneNumber> CREATOR = new Parcelable.Creator<NormalizedPhoneNumber>() {
        @Override
        public NormalizedPhoneNumber createFromParcel(Parcel in) {
            return new NormalizedPhoneNumber(in);
        }

        @Override
        public NormalizedPhoneNumber[] newArray(int size) {
            return new NormalizedPhoneNumber[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
