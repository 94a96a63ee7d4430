/*
 * Looks up a street address for a Location off the main thread with Android's Geocoder and hands
 * the first match, or null, to a listener. doInBackground delegates to geocode, onPostExecute to
 * deliverResult, and the Address-taking onCancelled to deliverCancelled; each of these protected
 * steps can be overridden. After a result or a cancel, the task drops its context, listener and
 * locale.
 */
package com.quavatra.android.brivel.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;

import com.quavatra.android.brivel.base.log.LogFacade;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ReverseGeocodeTask extends AsyncTask<Location, Void, Address> {
    private Context context;
    private Listener listener;
    private Locale locale;

    public interface Listener {
        void onAddressFound(final Address address);
    }

    public ReverseGeocodeTask(Context context, Listener listener) {
        this(context, listener, Locale.getDefault());
    }

    public ReverseGeocodeTask(Context context, Listener listener, Locale locale) {
        this.context = context;
        this.listener = listener;
        this.locale = locale;
    }

    @Override
    protected Address doInBackground(Location... params) {
        return geocode(params);
    }

    protected Address geocode(Location... params) {
        Address address = null;

        // Only the first Location is used; a null one skips the lookup and returns null.
        final Location location = params[0];
        if (location != null) {
            try {
                Geocoder geocoder = new Geocoder(context, locale);
                // At most one match is requested; null, an empty list and any exception all end in
                // a null Address, so the listener cannot tell no match from failure.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null) {
                    if (!addresses.isEmpty()) {
                        address = addresses.get(0);
                    }
                }

            } catch (IOException e) {
                LogFacade.error(e, "IO Exception while retrieving in getFromLocation()");

            } catch (Exception e) {
                LogFacade.error(e, "Exception while retrieving in getFromLocation()");
            }
        }

        return address;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        clearReferences();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCancelled(Address address) {
        deliverCancelled(address);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void deliverCancelled(Address address) {
        // The base onCancelled(Result) calls the no-argument onCancelled, so references are
        // cleared there and again below; the listener is never told of a cancel.
        super.onCancelled(address);

        clearReferences();
    }

    @Override
    protected void onPostExecute(Address address) {
        deliverResult(address);
    }

    protected void deliverResult(Address address) {
        if (listener != null) {
            listener.onAddressFound(address);
        }

        clearReferences();
    }

    private void clearReferences() {
        context = null;
        listener = null;
        locale = null;
    }
}
