/*
 * Runs MonitorUpdateService against a server this class owns and can stop, and records what the
 * service tells its listener, so the error window after a good answer can be traced. Joda's clock
 * is tied to Robolectric's uptime clock for each test, so idling the main looper moves both the
 * refresh timer and the error window together.
 */
package com.quavatra.android.mpo.service;

import android.os.Looper;
import android.os.SystemClock;

import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.monitor.Monitor;
import com.quavatra.android.mpo.fragments.monitor.filter.MonitorLineRequest;
import com.quavatra.android.salzburgag.AppTestBase;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MonitorUpdateServiceTest extends AppTestBase {
    /** A stand-in of this test's own, which it can take off the network. */
    private static StandInServer own;

    @BeforeClass
    public static void ownServer() {
        own = StandInServer.start(0);
        // Set before any test runs, so the service reaches this class's own server; the shared one
        // is put back after the class.
        System.setProperty("qando.server", own.getBaseUrl());
    }

    @Before
    public void wallClockRunsWithTheDevicesClock() {
        // the service times its error window with Joda's clock (DateTime.now): let it follow the run's clock
        final long offset = System.currentTimeMillis() - SystemClock.uptimeMillis();
        // Without this, DateTime.now would follow real time, which hardly moves while idleFor
        // skips ahead, so the two-minute window would never run out.
        DateTimeUtils.setCurrentMillisProvider(() -> offset + SystemClock.uptimeMillis());
    }

    @After
    public void wallClockOwnAgain() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @AfterClass
    public static void sharedServerAgain() {
        own.stop();
        System.setProperty("qando.server", server.getBaseUrl());
    }

    /** What the service tells a screen, in order. */
    static class Screen implements MonitorUpdateService.MonitorListener {
        /**
         * Synchronized because callbacks may come from another thread than the test that polls the
         * list.
         */
        final List<String> told = Collections.synchronizedList(new ArrayList<>());

        public void onError(Throwable e) {
            told.add("error");
        }

        public void onMonitorData(List<Monitor> lines) {
            told.add("data");
        }

        public void onLoadingChanged(boolean isLoading, boolean refreshing) {
            told.add(isLoading ? "fetch" : "done");
        }

        int count(String what) {
            return Collections.frequency(told, what);
        }
    }

    @Test
    public void errorsAfterAnAnswerAreRetriedForTwoMinutesThenShownAndTheUpdatesStop() {
        Location stop = new Location();
        stop.setId("1001");
        MonitorLineRequest departures = new MonitorLineRequest();
        departures.setLocation(stop);
        Screen screen = new Screen();
        Robolectric.buildService(MonitorUpdateService.class).create().get().start(screen, departures);
        waitFor(() -> screen.count("done") == 1);
        assertEquals("[fetch, data, done]", screen.told.toString());

        // From here every request fails, but the last answer still counts until two minutes have
        // passed.
        own.stop();
        // refreshes every 25 s: the failures at 25, 50, 75 and 100 s are within 2 minutes of the answer;
        // each refresh comes back before the clock moves on
        for (int refreshes = 2; refreshes <= 5; refreshes++) {
            final int finished = refreshes;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
            waitFor(() -> screen.count("done") == finished);
        }
        assertEquals(0, screen.count("error"));
        // The sixth request goes out at 125 s, past the two minutes, so its failure is shown as an
        // error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        waitFor(() -> screen.count("error") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // One initial fetch and five refreshes make 6; a further minute adds none, so the updates
        // have stopped after the error.
        assertEquals(6, screen.count("fetch"));
    }
}
