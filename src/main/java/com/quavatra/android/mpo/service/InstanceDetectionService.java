/*
 * Turns geofence entries into a one-time suggestion to install the regional app for the entered
 * area, and handles the two buttons of that suggestion. Geofence intents arrive wakeful from
 * GeofenceHitReceiver; each entered fence's request id is parsed to an instance id, filtered, and
 * passed to handleGeofenceHit, which decides whether to post the notification. The notification's
 * ignore and install actions come back to this same service as intents with those actions. A
 * SharedPreferences file keyed by instance id records which instances must not be suggested again;
 * it is written on ignore and right after a notification is posted.
 */
package com.quavatra.android.mpo.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.quavatra.android.brivel.base.util.Strings;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.mpo.entity.Instance;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.salzburgag.R;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

public class InstanceDetectionService extends IntentService {

    public InstanceDetectionService() {
        super("InstanceDetectionService");
    }

    /**
     * Runs on the IntentService worker thread. Intents with the ignore or install action come from
     * the notification's PendingIntents, not from GeofenceHitReceiver, so only the geofence branch
     * completes a wakeful intent.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent!=null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if("ignore".equals(intent.getAction())) {
                LogFacade.debug("ignore");
                // 1245666 is the id showNotification posts under, so this removes the suggestion.
                // The close-system-dialogs broadcast collapses the notification shade after an
                // action button is tapped.
                notificationManager.cancel(1245666);
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                // Persists the opt-out, so isDisabled skips later geofence hits for this instance.
                disableInstance(intent.getStringExtra("instance_id"));
            } else if("install".equals(intent.getAction())){
                LogFacade.debug("install");
                notificationManager.cancel(1245666);
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                startPlayStore(intent.getStringExtra("instance_id"));
            } else {
                // Any other intent is treated as a Location Services geofencing event.
                GeofencingEvent event = GeofencingEvent.fromIntent(intent);

                if (event.hasError()) {
                    LogFacade.error("Location Services error: " + Integer.toString(event.getErrorCode()));
                } else {
                    int transition = event.getGeofenceTransition();

                    // Only entries are handled; exit and dwell transitions are logged as errors.
                    if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                        List<Geofence> triggers = event.getTriggeringGeofences();
                        String[] ids = new String[triggers.size()];
                        for (int i = 0; i < ids.length; i++) {
                            ids[i] = triggers.get(i).getRequestId();
                        }
                        LogFacade.debug("geofence hit for " + Strings.join(ids, " , "));
                        for (String instanceId : ids) {
                            int id = Instance.parseId(instanceId);
                            // Skips the app's own instance, ids that parse to -1, and instances
                            // that were ignored or already suggested. Example: with own id 3 and
                            // fences 3 and 7 entered, only 7 reaches handleGeofenceHit.
                            if (id != AppSettings.getInstance().getInstanceId() && id != -1) {
                                if (!isDisabled(instanceId)) {
                                    handleGeofenceHit(id);
                                }
                            }
                        }
                    } else {
                        LogFacade.error("Geofence transition error: " + Integer.toString(transition));
                    }
                }

                LogFacade.info("Completed service @ " + SystemClock.elapsedRealtime());
                // Releases the wake lock that GeofenceHitReceiver took through
                // startWakefulService; it also runs after the error and non-enter cases.
                GeofenceHitReceiver.completeWakefulIntent(intent);
            }

        }
    }

    /**
     * Opens the store page for the instance's package through the market scheme, and through the
     * web URL if no app handles that scheme. NEW_TASK is required because a Service has no
     * activity task to start into.
     */
    private void startPlayStore(String instanceId) {
        Instance instance = new Instance.InstanceStore(this).load(instanceId);
        LogFacade.debug("starting playstore for instance: "+instance.toString());
        String playStoreInstanceId = instance.getPackageName();
        try {
            Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + playStoreInstanceId));
            appStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(appStoreIntent);
        } catch (ActivityNotFoundException ignored) {
            Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=" + playStoreInstanceId));
            appStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(appStoreIntent);
        }
    }

    private void disableInstance(String instanceId) {
        // Maps instance id strings to true; no shown code ever sets a key back to false.
        getSharedPreferences("geofence_disabled", Context.MODE_PRIVATE)
                .edit().putBoolean(instanceId, true).commit();
    }

    private boolean isDisabled(String instanceId) {
        return getSharedPreferences("geofence_disabled", Context.MODE_PRIVATE)
                .getBoolean(instanceId, false);
    }

    /**
     * handles a geofence hit, fires a notification for the hit instance unless it
     * or an instance with a lower id than the current one is installed on the device
     */
    private void handleGeofenceHit(int instanceId) {
        Instance.InstanceStore instanceStore = new Instance.InstanceStore(this);
        Instance instance = instanceStore.load(Instance.instanceId(instanceId));

        // Nothing is suggested if the entered instance's app, or one of its variant packages, is
        // already installed.
        if(!isInstalled(instance)) {
            List<Instance> instanceList = instanceStore.loadAll();
            // Suppresses the notification when any instance with an id lower than this app's own
            // is installed. Example: own id 3, stored instances 1, 2 and 5; if instance 2 or its
            // .dev package is present, the loop breaks and nothing is shown.
            boolean higher = true;
            for (Instance cmp : instanceList) {
                if((Instance.parseId(cmp.getId()) < AppSettings.getInstance().getInstanceId()) && isInstalled(cmp)) {
                    higher = false;
                    break;
                }
            }

            if(higher) {
                showNotification(instance);
            }
        }
    }

    private void showNotification(Instance instance) {
        LogFacade.debug("showing geofence notification for "+instance);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ft_mpo_notification_bigpicture);

        Intent ignoreIntent = new Intent(this, InstanceDetectionService.class);
        ignoreIntent.setAction("ignore");
        ignoreIntent.putExtra("instance_id",instance.getId());
        // Both PendingIntents use request code 0 but differ in action, so they stay distinct.
        // FLAG_UPDATE_CURRENT refreshes the instance_id extra each time a notification is built.
        PendingIntent ignorePendingIntent = PendingIntent
                .getService(this, 0, ignoreIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent gotoIntent = new Intent(this, InstanceDetectionService.class);
        gotoIntent.setAction("install");
        gotoIntent.putExtra("instance_id",instance.getId());
        // The content tap and the store action button share this PendingIntent, so both of them
        // route to the install branch.
        PendingIntent pendingIntent = PendingIntent
                .getService(this, 0, gotoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = getString(R.string.ft_mpo_notification_instance_title, instance.getCity());

        // On Android 8 and later the notification appears only if a channel with this id exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "0001_mpo_notification_channel_information");
        builder.setSmallIcon(R.drawable.ft_mpo_service_indicator_notification)
                .setContentTitle(getString(R.string.ft_mpo_notification_instance_download))
                .setContentText(title)
                .setLargeIcon(bitmap)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .addAction(R.drawable.ft_mpo_icon_notification_dontshow,
                        getString(R.string.ft_mpo_notification_instance_action_ignore),
                        ignorePendingIntent)
                .addAction(R.drawable.ft_mpo_icon_notification_playstore,
                        getString(R.string.ft_mpo_notification_instance_action_market),
                        pendingIntent);
        Notification notification = builder.build();

        final NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting under the fixed id replaces any earlier suggestion, so at most one is visible at
        // a time.
        mNotificationManager.notify(1245666, notification);

        // Marking the instance disabled right after posting limits each instance to one
        // suggestion, even if the user never taps it.
        disableInstance(instance.getId());
    }


    /**
     * checks if there is an instance installed on the devices
     * @param instance the instance we want to check
     * @return true if the instance or a developer version is installed on this device
     */
    private boolean isInstalled(Instance instance) {
        // Checks the base package and three suffixed variants; for com.example.city it also tries
        // com.example.city.dev, .test and .linetest.
        return (isPackageInstalled(instance.getPackageName())
                || isPackageInstalled(instance.getPackageName() + ".dev")
                || isPackageInstalled(instance.getPackageName() + ".test")
                || isPackageInstalled(instance.getPackageName() + ".linetest"));
    }

    private boolean isPackageInstalled(String packagename) {
        boolean isInstalled = true;
        PackageManager pm = getPackageManager();
        try{
            // NameNotFoundException from getPackageInfo is the only signal used for a package that
            // is not installed.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        }catch(PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

}
