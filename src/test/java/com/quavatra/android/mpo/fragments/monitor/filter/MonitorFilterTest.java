/*
 * Checks three parts of the departures (monitor) code without a screen: how MonitorSorter orders
 * and cuts a list of monitors around a location, when MonitorLineRequest adds the barrier-free
 * parameter to its URL, and that LocationCache keeps cached answers apart by the request's
 * barrier-free flag. The helpers build single-line monitors and flatten a result to "stop line"
 * strings, so a whole ordering is compared in one assertion. The barrier-free setting lives in
 * PtOptions and is shared across tests, so it is reset after each one.
 */
package com.quavatra.android.mpo.fragments.monitor.filter;

import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.monitor.Monitor;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.entities.stopandline.Stop;
import com.quavatra.android.mpo.data.LocationCache;
import com.quavatra.android.mpo.fragments.settings.options.PtOptions;
import com.quavatra.android.salzburgag.AppTestBase;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MonitorFilterTest extends AppTestBase {

    /**
     * Builds a monitor with one stop and one line whose direction is always "H". The helper takes
     * lat and lon in reading order and hands them to GeoPoint as (lon, lat), the same order the
     * tests use for their own points.
     */
    static Monitor monitor(String stopName, double lat, double lon, String line) {
        Stop s = new Stop();
        s.setName(stopName);
        s.setGeoPoint(new GeoPoint(lon, lat));
        MonitorLine l = new MonitorLine();
        l.setName(line);
        l.setDirection("H");
        Monitor m = new Monitor(s);
        m.addLine(l);
        return m;
    }

    static List<String> order(List<Monitor> monitors) {
        List<String> out = new ArrayList<>();
        for (Monitor m : monitors) {
            out.add(m.getLocationStop().getName() + " " + m.getFirstLine().getName());
        }
        return out;
    }

    @After
    public void settingOff() {
        // Clears the barrier-free setting that onlyBarrierFreeDeparturesAreAskedFor sets to true,
        // so a later test does not start with it on.
        PtOptions.setBarrierFreeCache(null);
    }

    @Test
    public void sorterGroupsByStopNearestFirstAndLeavesOutStopsFromTheLimitOn() {
        List<Monitor> monitors = Arrays.asList(monitor("Mirabellplatz", 47.806, 13.0425, "2"), monitor("Hauptbahnhof", 47.8131, 13.0458, "1"),
                monitor("Rathaus", 47.8005, 13.043, "1"), monitor("Hauptbahnhof", 47.8131, 13.0458, "170"));
        // With the limit of 1000 m, Mirabellplatz at about 830 m is kept and Rathaus at about 1410
        // m is left out.
        GeoPoint atHauptbahnhof = new GeoPoint(13.0458, 47.8131);
        // Mirabellplatz is about 830 m away, Rathaus about 1410 m
        assertEquals(Arrays.asList("Hauptbahnhof 1", "Hauptbahnhof 170", "Mirabellplatz 2"),
                order(MonitorSorter.sortByDistance(monitors, atHauptbahnhof, true, 1000)));
        // With false, the same distances run farthest first, so Rathaus leads. Without a limit,
        // nothing is dropped.
        assertEquals(Arrays.asList("Rathaus 1", "Mirabellplatz 2", "Hauptbahnhof 1", "Hauptbahnhof 170"),
                order(MonitorSorter.sortByDistance(monitors, atHauptbahnhof, false)));
        // Without a location there is no distance to sort by, and the expected list then runs by
        // stop name: H before M before R.
        assertEquals(Arrays.asList("Hauptbahnhof 1", "Hauptbahnhof 170", "Mirabellplatz 2", "Rathaus 1"),
                order(MonitorSorter.sortByDistance(monitors, null, true)));
    }

    @Test
    public void onlyBarrierFreeDeparturesAreAskedForWhenTheScreenAndTheUserSettingWantThem() {
        MonitorLineRequest departures = new MonitorLineRequest();
        departures.setOnlyBarrierFree(true);
        departures.setMonitor(monitor("Hauptbahnhof", 47.8131, 13.0458, "1"));
        // Setting the flag on the request alone adds nothing; the user setting must also be true.
        // Turning the request's flag off drops the parameter again, even with the setting on.
        assertFalse(departures.buildUrl(RuntimeEnvironment.getApplication()).contains("onlyBF"));
        PtOptions.setBarrierFreeCache(true);
        // endsWith pins the parameter as the last one in the URL, written as "&onlyBF=1".
        assertTrue(departures.buildUrl(RuntimeEnvironment.getApplication()).endsWith("&onlyBF=1"));
        departures.setOnlyBarrierFree(false);
        assertFalse(departures.buildUrl(RuntimeEnvironment.getApplication()).contains("onlyBF"));
    }

    @Test
    public void barrierFreeDeparturesAreNotTakenFromTheCacheOfTheUnfilteredOnes() {
        Monitor line = monitor("Hauptbahnhof", 47.8131, 13.0458, "1");
        // all and again are built alike so that they count as the same cache key. barrierFree
        // differs only in never having its flag set.
        MonitorLineRequest all = new MonitorLineRequest(), again = new MonitorLineRequest(), barrierFree = new MonitorLineRequest();
        all.setOnlyBarrierFree(false);
        all.setMonitor(line);
        again.setOnlyBarrierFree(false);
        again.setMonitor(line);
        barrierFree.setMonitor(line);
        List<Monitor> answer = Collections.singletonList(line);
        LocationCache.cacheMonitors(all, answer, new DateTime());
        // assertSame shows that the cache hands back the very list it was given.
        assertSame(answer, LocationCache.getCachedMonitors(again));
        // A request with the same monitor but a different barrier-free flag must miss, which keeps
        // filtered and unfiltered answers apart.
        assertNull(LocationCache.getCachedMonitors(barrierFree));
    }
}
