package com.quavatra.android.geofencing.internal;

import android.app.Service;
import android.os.PowerManager;

/**
 * Base class for a service that holds a partial wake lock.
 */
public abstract class WakeLockService extends Service {
    /**
     * Static, so one lock is shared by all subclasses in the process.
     */
    private static volatile PowerManager.WakeLock wakeLock = null;
}
