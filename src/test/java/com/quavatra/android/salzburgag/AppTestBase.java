/*
 * Serves as the base for Robolectric tests that run the app as its manifest starts it, against one
 * shared server. The server is started once per JVM and kept in a static field, and its base URL
 * is written to the "qando.server" system property before each test class. Before every test a
 * real MonitorUpdateService is created and registered as the result of bindService; after every
 * test Picasso's static singleton is cleared. waitFor lets subclasses block until work on
 * background threads and the main looper has produced the state they need.
 */
package com.quavatra.android.salzburgag;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.quavatra.android.mpo.service.MonitorUpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.server.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test against the app as its manifest starts it (QandoApplication), with the stand-in server
 * of stubs/server in the same run; the setting "qando.server" points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static so one server instance serves every test class in the same JVM.
     */
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The null check stops later classes from starting a second server, while the property is
        // still set for each class.
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty("qando.server", server.getBaseUrl());
    }

    @Before
    public void bindMonitorService() {
        // Robolectric hands out no bound service by itself: give it the real one.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MonitorUpdateService.class);
        // create() runs the service's onCreate, so the binder returned by onBind comes from a
        // fully initialised service.
        MonitorUpdateService service = Robolectric.buildService(MonitorUpdateService.class, intent).create().get();
        // From here on, any bindService call for this component receives that binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MonitorUpdateService.class), service.onBind(intent));
    }

    @After
    public void releasePicasso() throws Exception {
        // The application is created anew for every test in one process; Picasso's singleton,
        // which MPOApplication installs, would refuse the next one.
        java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // The field is static, so null is passed as the target object when clearing it.
        singleton.set(null, null);
    }

    /** Runs the main looper until the condition holds, while the app's background threads work. */
    protected static void waitFor(Callable<Boolean> condition) {
        // Deadline of 30 seconds from now, checked before every poll.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                // Runs the tasks queued on the main thread, so results that background threads
                // posted there are delivered before the condition is checked.
                shadowOf(Looper.getMainLooper()).idle();
                // A null result counts as not yet met, as does false.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                // A short pause gives background threads time to make progress between polls.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Any exception from the condition, and an interrupted sleep, fails the test as an
            // AssertionError instead of being declared by callers.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }
}
