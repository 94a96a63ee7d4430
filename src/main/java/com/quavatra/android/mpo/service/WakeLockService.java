/*
 * Base class for started services that keep the CPU awake while their work runs, using one
 * reference-counted partial wake lock shared by every subclass in the process. acquireAndStart
 * takes a reference before starting the service as a foreground service. onStartCommand takes one
 * only if no reference is held or the intent is being redelivered, then passes the intent to the
 * subclass's processIntent. Subclasses call finishService when done; it releases a reference and
 * stops the service. onDestroy releases another reference if one is still held.
 */
package com.quavatra.android.mpo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.quavatra.android.brivel.base.log.LogFacade;

/**
 * provides wakeLocks during service execution.
 * overrides onStartCommand() to to handle wakeLocks. implement processIntent to do your service work there!
 */
public abstract class WakeLockService extends Service {
    /**
     * Created lazily by the synchronized getter; volatile so every thread sees the created
     * instance.
     */
    private static volatile PowerManager.WakeLock wakeLock = null;

    private static synchronized PowerManager.WakeLock getWakeLock(final Context context) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
           //reference counting is used
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLockService");
            // With reference counting, each acquire needs its own release before the CPU may
            // sleep.
            wakeLock.setReferenceCounted(true);
        }
        return wakeLock;
    }

    /**
     * Any subclass can be started this way, since the wake lock is shared across all of them.
     */
    public static void startWithWakeLock(final Context context, Class<? extends WakeLockService> service) {
        try {
            // The IllegalStateException is logged and swallowed. A failed start releases the
            // acquire made for it.
            WakeLockService.acquireAndStart(context, new Intent(context, service));
        } catch (IllegalStateException ex) {
            LogFacade.warn(ex, String.format("Error starting %s.", service.getSimpleName()));
        }
    }

    public static void acquireAndStart(Context context, Intent intent) {

        PowerManager.WakeLock wakeLock = getWakeLock(context.getApplicationContext());

        //this will just increment the count because reference counting is used!
        wakeLock.acquire();
        try {
            ContextCompat.startForegroundService(
                    context, intent);
        } catch (IllegalStateException ex) {
            // The release balances the acquire made above when the start fails, and the exception
            // still reaches the caller.
            wakeLock.release();
            throw ex;
        }
    }

    private final String serviceName;

    public WakeLockService(final String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, a service started with startForegroundService must call
            // startForeground, so a bare notification on the updates channel is posted here.
            startForeground(1, new NotificationCompat.Builder(this, "0002_mpo_notification_channel_updates").build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PowerManager.WakeLock wakeLock = getWakeLock(getApplicationContext());
        // If the lock is already held from acquireAndStart, no second reference is taken. After a
        // redelivery a new reference is taken even if the lock is held.
        if (!wakeLock.isHeld() || (flags & START_FLAG_REDELIVERY) != 0) {
            wakeLock.acquire();
        }
        super.onStartCommand(intent, flags, startId);
        processIntent(intent);
        // The system redelivers the intent if the process dies before stopSelf, which leads to the
        // redelivery branch above.
        return START_REDELIVER_INTENT;
    }

    final protected void finishService() {

        LogFacade.info("finishing service "+serviceName);
        PowerManager.WakeLock wakeLock = getWakeLock(getApplicationContext());
        if (wakeLock.isHeld()) {
            LogFacade.info("wakelock released");
            wakeLock.release();
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        PowerManager.WakeLock wakeLock = getWakeLock(getApplicationContext());
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public final IBinder onBind(final Intent intent) {
        return null;
    }

    protected abstract void processIntent(Intent intent);

}
