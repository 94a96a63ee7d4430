/*
 * Reverse-geocodes one latitude and longitude pair on a background thread with the platform
 * Geocoder, asking for up to ten addresses and handing only the first to the callback. The
 * context, listener and locale are dropped after completion or cancellation, so the finished task
 * no longer holds them.
 */
package com.quavatra.android.mpo.locationsearch;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.quavatra.android.brivel.base.log.LogFacade;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GeocodeTask extends AsyncTask<Double, Void, List<Address>> {
    private Context context;
    private GeocodeTask.AddressCallback listener;
    private Locale locale;

    // Expects latitude and longitude
    @Override
    protected List<Address> doInBackground(Double... coordinates) {
        List<Address> addresses = Collections.emptyList();
        // Any other argument count, or a failed lookup, leaves the empty list, and the callback is
        // then not called.
        if(coordinates != null && coordinates.length == 2) {
            double latitude = coordinates[0].doubleValue();
            double longitude = coordinates[1].doubleValue();

            try {
                addresses = (new Geocoder(this.context, this.locale)).getFromLocation(latitude, longitude, 10);
            } catch (IOException e) {
                LogFacade.error(e, "IO Exception while retrieving in getFromLocation()");
            } catch (Exception e) {
                // The broad catch also covers runtime failures such as out-of-range coordinates,
                // which Geocoder reports with IllegalArgumentException.
                LogFacade.error(e, "Exception while retrieving in getFromLocation()");
            }
        }

        return addresses;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.releaseReferences();
    }

    @Override
    @TargetApi(11)
    protected void onCancelled(List<Address> addresses) {
        super.onCancelled(addresses);
        this.releaseReferences();
    }

    @Override
    protected void onPostExecute(List<Address> addresses) {
        // The null check is needed because Geocoder may return null instead of a list when nothing
        // matches.
        if(addresses != null && !addresses.isEmpty() && this.listener != null) {
            this.listener.onAddressFound((Address)addresses.get(0));
        }

        this.releaseReferences();
    }

    private void releaseReferences() {
        this.context = null;
        this.listener = null;
        this.locale = null;
    }

    public GeocodeTask(Context context, GeocodeTask.AddressCallback listener, Locale locale) {
        this.context = context;
        this.listener = listener;
        this.locale = locale;
    }

    public interface AddressCallback {
        void onAddressFound(Address address);
    }
}
