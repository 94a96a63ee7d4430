/*
 * Built either from a Context, which sets fixed markers and a title from string resources, or from
 * a Parcel through CREATOR and the PoiLocation parcel constructor.
 */
package com.quavatra.android.mpo.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.salzburgag.R;

/**
 * Pseudo POI for a location picked by the user, marked by the fixed id, name and category
 * "chosenlocation".
 */
public class SelectedLocation extends PoiLocation {

    public SelectedLocation(Context p_context) {
        super();

        setId("chosenlocation");
        setName("chosenlocation");
        setType("chosenlocation");
        // The cast to String throws ClassCastException if the resource holds styled text, because
        // getText then returns a styled CharSequence.
        setTitle((String) p_context.
                getText(R.string.ft_mpo_route_selectedlocation_title));
    }

    /**
     * Leaves all state to the PoiLocation parcel constructor.
     */
    public SelectedLocation(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SelectedLocation> CREATOR =
            new Parcelable.Creator<SelectedLocation>() {

                @Override
                public SelectedLocation createFromParcel(Parcel p_in) {
                    return new SelectedLocation(p_in);
                }

                @Override
                public SelectedLocation[] newArray(int p_length) {
                    return new SelectedLocation[p_length];
                }
            };

}
