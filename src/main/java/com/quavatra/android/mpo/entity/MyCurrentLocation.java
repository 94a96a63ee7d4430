/*
 * Location entry marked by the fixed id and type currentlocation and titled from a string
 * resource, or rebuilt from a Parcel through CREATOR.
 */
package com.quavatra.android.mpo.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.salzburgag.R;

public class MyCurrentLocation extends Location {

    public MyCurrentLocation(Context p_context) {
        super();

        setId("currentlocation");
        setType("currentlocation");
        // getText returns a CharSequence, so the cast to String throws ClassCastException if the
        // resource holds styled text.
        setTitle((String) p_context.
                getText(R.string.ft_mpo_route_mycurrentlocation_title));
    }

    /**
     * Restores all state through the Location parcel constructor; the values set by the Context
     * constructor are not applied here.
     */
    public MyCurrentLocation(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<MyCurrentLocation> CREATOR =
            new Parcelable.Creator<MyCurrentLocation>() {

                @Override
                public MyCurrentLocation createFromParcel(Parcel p_in) {
                    return new MyCurrentLocation(p_in);
                }

                @Override
                public MyCurrentLocation[] newArray(int p_length) {
                    return new MyCurrentLocation[p_length];
                }
            };
}
