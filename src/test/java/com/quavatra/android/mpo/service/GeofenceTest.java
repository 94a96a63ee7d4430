/*
 * Checks the path from synced instances to a notification: the sync stores the instances,
 * RegisterGeofencesService turns them into geofences after a resume or a boot broadcast, and a
 * simulated GPS fix inside Linz's fence leads to InstanceDetectionService, which posts a
 * notification or stays silent. Services are never started by themselves under Robolectric, so
 * runService takes each start the app requested from the shadow application's queue and runs it
 * until it calls stopSelf. The queue is shared by all steps, so a helper that looks for one
 * service drops the other starts it passes over.
 */
package com.quavatra.android.mpo.service;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;

import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.entity.Instance;
import com.quavatra.android.salzburgag.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Geofences of the other cities' instances: registration after the sync, and the alert on entering one. */
public class GeofenceTest extends AppTestBase {
    private Application app;
    private NotificationManager notifications;
    private ActivityController<MainActivity> main;

    @Before
    public void syncInstances() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The main screen starts the sync, which stores the instances (Salzburg: this app, Linz: another).
        main = Robolectric.buildActivity(MainActivity.class).setup();
        runService(SyncService.class);
        // Two stored instances means the sync has finished, so later steps see both cities.
        waitFor(() -> new Instance.InstanceStore(app).loadAll().size() == 2);
    }

    @After
    public void closeMain() {
        // Destroying the main screen keeps activities from piling up across tests.
        main.pause().stop().destroy();
    }

    @Test
    public void resumeRegistersSyncedInstancesAsGeofences() {
        // Pausing and resuming the main screen is what requests RegisterGeofencesService;
        // runService fails if that start never happens.
        main.pause().resume();
        runService(RegisterGeofencesService.class);
        enterLinz();
        // Any other service started before the detection service is dropped by nextStartedService.
        Intent hit = nextStartedService(InstanceDetectionService.class);
        assertNotNull("entering Linz reaches GeofenceHitReceiver", hit);
    }

    @Test
    public void enteringOtherCityNotifiesAndIgnoreDisablesIt() throws Exception {
        // The boot broadcast is a second way to request the geofence registration, with no main
        // screen resumed here.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        runService(RegisterGeofencesService.class);
        enterLinz();
        runService(InstanceDetectionService.class);
        waitFor(() -> notifications.getActiveNotifications().length == 1);

        Notification n = notifications.getActiveNotifications()[0].getNotification();
        assertNotNull("channel made by MPOApplication", notifications.getNotificationChannel(n.getChannelId()));
        assertEquals("Für Linz gibt es eine eigene App.", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Nicht mehr zeigen", n.actions[0].title.toString());
        assertEquals("Installieren", n.actions[1].title.toString());

        // Tapping the ignore action requests another detection run, which removes the notification
        // and stores the instance as disabled.
        n.actions[0].actionIntent.send();
        runService(InstanceDetectionService.class);
        waitFor(() -> notifications.getActiveNotifications().length == 0);
        assertTrue(app.getSharedPreferences("geofence_disabled", Context.MODE_PRIVATE).getBoolean("instance_2", false));
    }

    @Test
    public void skipsInstanceWhoseAppIsInstalledOrThatIsDisabled() {
        main.pause().resume();
        runService(RegisterGeofencesService.class);
        PackageInfo linz = new PackageInfo();
        linz.packageName = "com.quavatra.android.linzag";
        shadowOf(app.getPackageManager()).installPackage(linz);
        // With the other city's app installed, entering its fence posts nothing.
        enterLinz();
        runService(InstanceDetectionService.class);
        assertEquals(0, notifications.getActiveNotifications().length);

        shadowOf(app.getPackageManager()).deletePackage(linz.packageName);
        // The flag is the same one the ignore action stores, so this also covers a city the user
        // turned off earlier.
        app.getSharedPreferences("geofence_disabled", Context.MODE_PRIVATE).edit().putBoolean("instance_2", true).commit();
        leaveAndEnterLinz();
        runService(InstanceDetectionService.class);
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    private void enterLinz() {
        move(48.3069, 14.2858);
    }

    private void leaveAndEnterLinz() {
        // Leaves the fence first, so the next fix inside it counts as a fresh entry, and clears
        // the queued starts so that runService takes the start from this entry.
        move(47.80, 13.04);
        shadowOf(app).clearStartedServices();
        enterLinz();
    }

    private void move(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        waitFor(() -> true);
    }

    /**
     * Consumes queued starts up to and including the first one for this class; returns null once
     * the queue is empty.
     */
    private Intent nextStartedService(Class<?> service) {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (service.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** Runs the next start of this service the app asked for, as Android would, until it stops itself. */
    private <T extends Service> void runService(Class<T> service) {
        // This wait only needs any queued start; if the one for this service is missing, the test
        // fails below with its name.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = nextStartedService(service);
        if (intent == null) {
            fail(service.getSimpleName() + " was not started");
        }
        // Flags 0 and start id 1, as for a first start.
        ServiceController<T> c = Robolectric.buildService(service, intent).create().startCommand(0, 1);
        waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
        c.destroy();
    }
}
