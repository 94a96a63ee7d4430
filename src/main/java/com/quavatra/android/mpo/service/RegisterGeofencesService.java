/*
 * Registers one geofence for each stored Instance with Location Services, and points every one of
 * them at GeofenceHitReceiver. processIntent starts the sequence: it checks that an own instance
 * id is set and that Play services are available, then connects a GoogleApiClient. onConnected
 * checks the fine location permission and removes every geofence tied to the shared PendingIntent;
 * only the removal's callback adds the current list. Terminal paths call finishService, and failed
 * connections are retried up to three times before giving up.
 */
package com.quavatra.android.mpo.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.util.PermissionUtils;
import com.quavatra.android.mpo.entity.Instance;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public class RegisterGeofencesService extends WakeLockService implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private boolean registrationInProgress;

    /**
     * pendingClient is the client being connected; onConnected promotes it to connectedClient,
     * which the remove and add calls use.
     */
    private GoogleApiClient pendingClient;
    private GoogleApiClient connectedClient;

    private PendingIntent geofencePendingIntent;

    /**
     * Counts retries for the life of this service object; processIntent does not reset it.
     */
    private volatile int connectionRetries = 0;

    public RegisterGeofencesService() {
        super("RegisterGeofencesService");
    }

    @Override
    protected void processIntent(Intent intent) {
        // Both references are cleared for each new intent, so updateGeofences then builds and
        // connects a fresh client.
        connectedClient = null;
        pendingClient = null;
        // -1 means the app has no own instance, so there is nothing to register.
        if(AppSettings.getInstance().getInstanceId() != -1) {
            updateGeofences();
        } else {
            finishService();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogFacade.debug("service destroyed");
        // Only a client that finished connecting is disconnected here.
        if (connectedClient != null && connectedClient.isConnected()) {
            connectedClient.disconnect();
        }
    }

    /**
     * Built once and reused. Request code 0, this action and FLAG_UPDATE_CURRENT give a
     * PendingIntent equal to the ones from earlier runs, so removal also matches fences registered
     * before.
     */
    public PendingIntent getGeofencePendingIntent() {
        if (geofencePendingIntent != null) {
            return geofencePendingIntent;
        } else {
            Intent intent = new Intent(this, GeofenceHitReceiver.class);
            intent.setAction("com.quavatra.android.qando.ACTION_RECEIVE_GEOFENCE");
            geofencePendingIntent = PendingIntent.getBroadcast(this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            return geofencePendingIntent;
        }
    }

    private void updateGeofences() {
        LogFacade.debug("updating geofences");
        if (!isPlayServicesAvailable()) {
            LogFacade.debug("play services not connected");
            finishService();
            return;
        }

        // A still-connected client goes straight to removal. While a connection attempt is
        // underway nothing new starts, and onConnected or onConnectionFailed continues the work.
        if (connectedClient != null && connectedClient.isConnected()) {
            removeOldGeofences();
        } else if (pendingClient == null || !pendingClient.isConnecting()) {
            // connect client
            pendingClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            pendingClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        LogFacade.debug("google API client connected");
        connectedClient = pendingClient;
        // Geofence calls need fine location; without it the run ends and the registered geofences
        // stay as they were.
        if (PermissionUtils.hasFineLocationPermission(this)) {
            removeOldGeofences();
        } else {
            LogFacade.debug("not starting geofence un/registration process, we dont have the location permission yet");
            finishService();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        LogFacade.debug("google API client disconnected");
        connectedClient = null;
    }

    private void removeOldGeofences() {
        registrationInProgress = true;
        try {
            // Removal by PendingIntent clears every geofence registered with it, which drops
            // fences of instances that are no longer stored. Adding happens only in the callback,
            // which runs after both success and failure of the removal.
            LocationServices.GeofencingApi.removeGeofences(connectedClient, getGeofencePendingIntent())
                .setResultCallback(new ResultCallback<Result>() {

                @Override
                public void onResult(Result result) {
                    handleRemoveStatus((Status) result);
                }

                public void handleRemoveStatus(Status status) {
                    if (!status.isSuccess()) {
                        LogFacade.error("removing of old geofences failed: " + status.getStatusMessage());
                    } else {
                        LogFacade.debug("removed old geofences");
                    }
                    addNewGeofences();
                }
            });
        } catch (Exception e) {
            LogFacade.error(e, "error while removing geofences");
        }

    }

    /**
     * Builds one Geofence per stored instance through Instance.toGeofence; an empty store ends the
     * run without an API call.
     */
    private void addNewGeofences() {

        Instance.InstanceStore store = new Instance.InstanceStore(this);
        List<Instance> instances = store.loadAll();

        List<Geofence> fences = new ArrayList<>();

        for (Instance instance : instances) {
            fences.add(instance.toGeofence());
        }

        if (!fences.isEmpty()) {
            try {
                // The callback ends the run after both success and failure; registration failures
                // are only logged.
                LocationServices.GeofencingApi.addGeofences(connectedClient, fences,
                        getGeofencePendingIntent()).setResultCallback(new ResultCallback<Result>() {

                    @Override
                    public void onResult(Result result) {
                        handleAddStatus((Status) result);
                    }

                    public void handleAddStatus(Status status) {
                        if (status.isSuccess()) {
                            LogFacade.debug("geofences scuccessfully registered");
                        } else {
                            LogFacade.debug("geofences registration failed: " + status.getStatusMessage());
                        }
                        registrationInProgress = false;
                        finishService();
                    }
                });
            } catch (IllegalStateException e) {
                LogFacade.error(e, "service was killed before successfully disconnecting");
            } catch (NullPointerException e) {
                LogFacade.error(e, "could not add geofence");
            } catch (SecurityException e) {
                LogFacade.error(e, "No location permission granted to register geofence");
            }
        } else {
            LogFacade.debug("no geofences to add");
            registrationInProgress = false;
            finishService();
        }


    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        registrationInProgress = false;
        // Retries while the counter is 0, 1 or 2, so three retries follow the first failure and
        // the fourth failure ends the run. Posting to a Handler runs the retry after this callback
        // has returned.
        if (connectionRetries < 3) {
            LogFacade.info("google api connection failed - retry #" + connectionRetries);
            connectionRetries++;
            Handler h = new Handler();
            h.post(new Runnable() {
                @Override
                public void run() {
                    updateGeofences();
                }
            });
        } else {
            LogFacade.info("geofence registration failed. GooglePlayServices connection failed");
            finishService();
        }
    }

    private boolean isPlayServicesAvailable() {
        boolean playServicesConnected = false;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);

        // Any result other than SUCCESS counts as unavailable, including ones an update of Play
        // services could resolve.
        if (resultCode == ConnectionResult.SUCCESS) {
            playServicesConnected = true;
            LogFacade.debug("Google Play services is available.");
        }
        return playServicesConnected;
    }

}
