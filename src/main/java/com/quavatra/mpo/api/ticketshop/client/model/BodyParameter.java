/*
 * Request body carrying one url field, sent by TicketShopApi.getPaymentCredentials. Gson writes it
 * as a JSON object keyed url; the Parcelable members write and read that single value, and equals,
 * hashCode and toString are all based on it.
 */
package com.quavatra.mpo.api.ticketshop.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Request body holding a url
 */
public class BodyParameter implements Parcelable {
    @SerializedName("url")
    private String url = null;

    public BodyParameter() {
    }

    /**
     * Mirrors writeToParcel, which writes only url.
     */
    public BodyParameter(Parcel in) {
        url = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Returns this so construction can chain, as in new BodyParameter().url(u).
     */
    public BodyParameter url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Get url
     *
     * @return url
     **/
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !o.getClass().isAssignableFrom(BodyParameter.class)) {
            return false;
        }
        BodyParameter bodyParameter = (BodyParameter) o;
        // Null-safe: two null urls are equal, a null against a value is not.
        return (this.url != null ? this.url.equals(bodyParameter.url) : bodyParameter.url == null);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode over one value is 31 + url.hashCode(), or 31 when url is null.
        return hash(url);
    }

    private static int hash(java.lang.Object... values) {
        return Arrays.hashCode(values);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BodyParameter {\n");

        // toIndentedString prints a null url as the word null.
        sb.append("    url: ").append(toIndentedString(url)).append("\n");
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
        dest.writeValue(url);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<BodyParameter> CREATOR = new Parcelable.Creator<BodyParameter>() {
        @Override
        public BodyParameter createFromParcel(Parcel in) {
            return new BodyParameter(in);
        }

        @Override
        public BodyParameter[] newArray(int size) {
            return new BodyParameter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
