/*
 * Checks the app's start-up path under Robolectric: the application object installs its own
 * settings and menu, the local database opens at the current schema version, and an older database
 * is upgraded. It also checks that the splash screen syncs the data before handing over to the
 * main screen. Database work runs under the FavoritesStore class lock, because the store's own
 * code opens and closes the same shared connection. The two closing splash tests let the sync and
 * the splash delay finish in opposite orders, and check that the main activity is started exactly
 * once either way.
 */
package com.quavatra.android.mpo;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavatra.android.mpo.data.DatabaseProvider;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.SyncPreferences;
import com.quavatra.android.mpo.entity.Instance;
import com.quavatra.android.mpo.entity.LineFavorite;
import com.quavatra.android.mpo.fragments.monitor.MonitorRootFragment;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.locationsearch.SearchOptions;
import com.quavatra.android.salzburgag.QandoApplication;
import com.quavatra.android.salzburgag.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends StartBase {

    @Test
    public void applicationInstallsTheAppsSettingsAndOpensTheDatabase() {
        // The application object Robolectric builds from the manifest, so its runtime type shows
        // which Application subclass the manifest declares.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QandoApplication);
        // The shared AppSettings singleton must already be the app-specific subclass, installed
        // while the application started; a base instance fails this check.
        assertTrue(AppSettings.getInstance() instanceof com.quavatra.android.salzburgag.AppSettings);
        assertNotNull(MenuRegistry.getMenuItemById(R.id.ft_mpo_menu_left_tickets));
        synchronized (FavoritesStore.class) { // the store's start-up cleanups close the connection when done
            SQLiteDatabase db = DatabaseProvider.getReadableDatabase(app);
            // The path itself is the assertion message, so a failure prints where the database
            // actually lives.
            assertTrue(db.getPath(), db.getPath().endsWith("/sbg_local"));
            assertEquals(13, db.getVersion());
            // The query names every column the current schema has on sl_line, so it throws if any
            // column is missing; the cursor is closed at once so no handle stays open.
            db.rawQuery("SELECT name, realtime_supported, type, sorting, usable_as_favourite FROM sl_line", null).close();
        }
    }

    @Test
    public void aDatabaseLeftByVersion4IsUpgradedAndOpens() {
        Application app = RuntimeEnvironment.getApplication();
        synchronized (FavoritesStore.class) {
            SQLiteDatabase db = DatabaseProvider.getWritableDatabase(app);
            // the tables as an install of database version 4 left them
            for (String sql : new String[]{"DROP TABLE sl_line_to_municipality", "DROP TABLE line_favorites", "DROP TABLE seen_trafficinfos",
                    "CREATE TABLE sl_linestop (_id INTEGER PRIMARY KEY NOT NULL)", "ALTER TABLE sl_networkplan DROP COLUMN width",
                    "ALTER TABLE sl_networkplan DROP COLUMN height", "ALTER TABLE sl_sensiblemappoint DROP COLUMN stop_id",
                    "ALTER TABLE monitor_favorites DROP COLUMN stop_id"}) {
                // Each statement undoes a later schema step, so the upgrade from version 4 has to
                // recreate these tables and columns rather than find them already present.
                db.execSQL(sql);
            }
            // Marking the file as version 4 and closing it makes the next open run the upgrade
            // from 4 up to 13.
            db.setVersion(4);
            db.close();
            db = DatabaseProvider.getWritableDatabase(app);
            assertEquals(13, db.getVersion());
            db.rawQuery("SELECT name, realtime_supported, type, sorting, usable_as_favourite FROM sl_line", null).close();
            db.close();
        }
        // Runs the main-looper tasks the upgrade queued, so they finish inside this test instead
        // of leaking into the next one.
        shadowOf(Looper.getMainLooper()).idle(); // the refresh of the stored data the upgrade asks for
    }

    @Test
    public void launcherSplashSyncsStoresTheDataAndHandsOverToTheStartScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // With the stored line data dropped, the sync below has to load everything afresh, so the
        // counts checked afterwards come from this run.
        SyncPreferences.refreshAllData(app); // no line data left by an earlier test in this process
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must resolve to the splash activity, which shows that the manifest
        // declares it as the entry point.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = start(SplashActivity.class, launch);
        runSync();

        // All the checks from here to the handover read the store and the shared preferences after
        // the sync has run.
        assertEquals(3, FavoritesStore.getMunicipalities().size());
        assertTrue(FavoritesStore.hasLines() && FavoritesStore.hasNetworkPlans());
        // The timestamp under INSTANCES_UPDATED is read with a null default, so a missing key
        // fails the check.
        assertNotNull(app.getSharedPreferences("sync_data", 0).getString(SyncPreferences.INSTANCES_UPDATED, null));
        assertEquals("Linz", new Instance.InstanceStore(app).load(Instance.instanceId(2)).getCity());
        assertEquals(600L, SearchOptions.getExternalDelay(app));
        assertTrue(FavoritesStore.getSelectedPoiCategoryIds().contains(101L));

        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity activity = start(MainActivity.class, main);
        assertEquals(MonitorRootFragment.class, shown(activity).getClass());

        // the sync the main screen starts counts the open disruptions of the favourite lines
        LineFavorite favorite = new LineFavorite(FavoritesStore.getLine(2));
        favorite.setFavorite(true);
        FavoritesStore.saveLineFavorite(favorite);
        runSync();
        TextView badge = activity.findViewById(R.id.ft_mpo_menu_left_disruptions_count_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void splashStartsTheMainActivityOnceWhenTheSyncEndsFirst() {
        // A null intent is enough here; these tests only check how many times the splash hands
        // over.
        SplashActivity splash = start(SplashActivity.class, null);
        runSync();
        // Taking the intent here empties the queue, so the null after the five-second wait proves
        // the expired delay did not start a second main activity.
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashStartsTheMainActivityOnceWhenTheDelayEndsFirst() {
        SplashActivity splash = start(SplashActivity.class, null);
        // Advancing the clock five seconds lets the splash delay run out before the sync has
        // finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        runSync();
        // The sync finishing after the delay must not queue another start of the main activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
