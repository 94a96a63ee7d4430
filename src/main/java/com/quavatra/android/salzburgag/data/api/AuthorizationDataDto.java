/*
 * Holds a user name and password as single-line Base64 strings, encoded once when built from plain
 * text, and moves them through an Android Parcel. The parcel constructor fills both fields through
 * readFromParcel, which reads them in the order writeToParcel writes them; equals and hashCode
 * compare the encoded strings and treat a null field as equal only to null.
 */
package com.quavatra.android.salzburgag.data.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.quavatra.android.brivel.entities.common.IParcelable;

public class AuthorizationDataDto implements IParcelable {
    public static final Parcelable.Creator<AuthorizationDataDto> CREATOR = new Parcelable.Creator<AuthorizationDataDto>() {
        public AuthorizationDataDto createFromParcel(Parcel source) {
            return new AuthorizationDataDto(source);
        }

        public AuthorizationDataDto[] newArray(int size) {
            return new AuthorizationDataDto[size];
        }
    };
    private String userNameBase64;
    private String passwordBase64;


    /**
     * @param plainUserName the plain user name
     * @param plainPassword the plain password
     */
    public AuthorizationDataDto(String plainUserName, String plainPassword) {
        // Base64.DEFAULT ends the output with a newline and wraps long output, so newlines are
        // stripped; for example "user" encodes to "dXNlcg==\n" and is stored as "dXNlcg==".
        // getBytes uses the platform default charset, and a null argument throws a
        // NullPointerException.
        userNameBase64 = Base64.encodeToString(plainUserName.getBytes(), Base64.DEFAULT).replace("\n","");
        passwordBase64 = Base64.encodeToString(plainPassword.getBytes(), Base64.DEFAULT).replace("\n","");
    }

    public AuthorizationDataDto(Parcel source) {
        readFromParcel(source);
    }

    public String getUserNameBase64() {
        return userNameBase64;
    }

    public String getPasswordBase64() {
        return passwordBase64;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AuthorizationDataDto that = (AuthorizationDataDto) o;

        if (userNameBase64 != null ? !userNameBase64.equals(that.userNameBase64) : that.userNameBase64 != null)
            return false;
        return !(passwordBase64 != null ? !passwordBase64.equals(that.passwordBase64) : that.passwordBase64 != null);

    }

    public int hashCode() {
        int result = userNameBase64 != null ? userNameBase64.hashCode() : 0;
        result = 31 * result + (passwordBase64 != null ? passwordBase64.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AuthorizationDataDto{" +
                "userNameBase64='" + userNameBase64 + '\'' +
                ", passwordBase64='" + passwordBase64 + '\'' +
                '}';
    }

    /**
     * Must read the user name, then the password, matching writeToParcel; the casts expect String
     * values.
     */
    public void readFromParcel(Parcel source) {
        userNameBase64 = (String) source.readValue(getClass().getClassLoader());
        passwordBase64 = (String) source.readValue(getClass().getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userNameBase64);
        dest.writeValue(passwordBase64);
    }
}
