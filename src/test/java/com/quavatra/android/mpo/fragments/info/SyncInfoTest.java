/*
 * Runs the app against a second server whose sync answer adds an announcement, and checks the
 * announcement screen appears after each start until the user skips it. Before the class, the
 * bundled data is copied with a syncInfo entry into a temp file, and standin.data is set so
 * StandInServer.start reads that file. The property is cleared right after the start, and
 * qando.server is pointed at the new server. After the class, that server stops and qando.server
 * points back at the shared one. The test then starts MainActivity three times, so whatever the
 * app keeps about a skipped info id has to outlast each start.
 */
package com.quavatra.android.mpo.fragments.info;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.StartBase;
import com.quavatra.android.mpo.fragments.monitor.MonitorRootFragment;
import com.quavatra.android.salzburgag.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SyncInfoTest extends StartBase {
    /**
     * Set before any test runs and stopped after the last one; static because JUnit's class hooks
     * are static.
     */
    private static StandInServer announcing;

    /** A second stand-in for this class, serving the same data plus an announcement in its sync answer. */
    @BeforeClass
    public static void startAnnouncingServer() throws Exception {
        Gson gson = new Gson();
        JsonObject data = gson.fromJson(new InputStreamReader(StandInServer.class.getResourceAsStream("/standin-data.json"), StandardCharsets.UTF_8), JsonObject.class);
        // Gson parses leniently by default, so the unquoted keys and single quotes here are
        // accepted; the test checks the en texts.
        data.add("syncInfo", gson.fromJson("{id: 'info-7', iLevel: 0, title: {de: 'Neue Fahrpläne', en: 'New timetables'},"
                + " text: {de: 'Ab Juli gelten neue Fahrpläne.', en: 'New timetables apply from July.'}, link: {android: 'https://transit.example/plans'},"
                + " linkButton: {de: 'Mehr dazu', en: 'More'}, skipScreenButton: {de: 'Nicht mehr anzeigen', en: 'Do not show again'}}", JsonObject.class));
        // The enriched data goes to a temp file, since the server takes its data from the path in
        // standin.data.
        File file = File.createTempFile("standin-info", ".json");
        Files.write(file.toPath(), gson.toJson(data).getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.data", file.getPath());
        // Port 0 lets the system pick a free port, so the base URL is read back from the server.
        announcing = StandInServer.start(0);
        System.clearProperty("standin.data");
        System.setProperty("qando.server", announcing.getBaseUrl());
    }

    @AfterClass
    public static void stopAnnouncingServer() {
        announcing.stop();
        // Restores the shared server's URL for the tests that run after this class.
        System.setProperty("qando.server", server.getBaseUrl());
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aSyncWithAnInfoShowsItsScreenAtEachStartUntilTheUserSkipsThatInfo() {
        MainActivity a = startMain();
        runSync();
        assertEquals(SyncInfoFragment.class, shown(a).getClass());
        assertEquals("New timetables", text(a, R.id.ft_mpo_sync_info_title_tv));
        assertEquals("New timetables apply from July.", text(a, R.id.ft_mpo_sync_info_text_tv));
        // The link button's text is expected in capitals: "More" shows as "MORE".
        assertEquals("MORE", text(a, R.id.ft_mpo_sync_info_link_btn));
        assertEquals("Do not show again", text(a, R.id.ft_mpo_sync_info_help_tv));
        tap(a, R.id.ft_mpo_sync_info_link_btn);
        Intent link = shadowOf(a).getNextStartedActivity();
        // Action and URI are compared as one string, so a failure shows both.
        assertEquals(Intent.ACTION_VIEW + " https://transit.example/plans", link.getAction() + " " + link.getData());
        // The action button closes the info for this start only; the next start shows it again.
        tap(a, R.id.ft_mpo_sync_info_action_btn);
        assertEquals(MonitorRootFragment.class, shown(a).getClass());

        MainActivity next = startMain();
        runSync();
        assertEquals(SyncInfoFragment.class, shown(next).getClass());
        // The skip text stops this info id, so the third start goes straight to the monitor.
        tap(next, R.id.ft_mpo_sync_info_help_tv);
        assertEquals(MonitorRootFragment.class, shown(next).getClass());

        MainActivity last = startMain();
        runSync();
        assertEquals(MonitorRootFragment.class, shown(last).getClass());
    }
}
