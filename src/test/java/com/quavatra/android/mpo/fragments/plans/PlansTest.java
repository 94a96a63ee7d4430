/*
 * Tests the line-plan screens reached from MainActivity's drawer and from SelectStopActivity,
 * against the server the base class provides. Activities are built through Robolectric's full
 * lifecycle and remembered in started, so the @After method can tear each one down. Sync work that
 * the app requests as service starts only runs through runSync, which must be called before the
 * plan lists can fill. The static helpers read list rows as space-joined texts, wait for lists to
 * fill, click rows by their text, and tap the network plan in plan coordinates.
 */
package com.quavatra.android.mpo.fragments.plans;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidmapsextensions.GoogleMap;
import com.quavatra.android.brivel.entities.stopandline.NetworkPlan;
import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.SelectStopActivity;
import com.quavatra.android.mpo.data.LocationCache;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.mpo.data.SyncPreferences;
import com.quavatra.android.mpo.fragments.map.MapTest;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.LineStopSource;
import com.quavatra.android.mpo.fragments.plans.ui.NetworkPlanView;
import com.quavatra.android.mpo.service.SyncService;
import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.android.salzburgag.R;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Line plans from the drawer and from SelectStopActivity, against the stand-in server. */
public class PlansTest extends AppTestBase {
    /**
     * Controllers of the activities created through start, in start order; stopActivities walks
     * this list after each test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts an activity as Android would; it is stopped after the test, so it leaves the menu's listeners. */
    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, as a
        // device would before the first touch.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    @After
    public void stopActivities() {
        // Pause, stop and destroy in that order undo what setup brought up; an activity left
        // running would keep its listeners registered into the next test.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    /** Runs the sync service as Android would for each start the app asked for. */
    public static void runSync() {
        // Robolectric only records service starts and does not run them, so this loop drains the
        // recorded start intents one by one until none is left.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Intents for any other service are taken from the queue and dropped without running.
            if (SyncService.class.getName().equals(intent.getComponent().getClassName())) {
                // Runs create and then one onStartCommand with flags 0 and start id 1. The service
                // keeps working until it calls stopSelf, which waitFor polls for before destroy.
                final ServiceController<SyncService> c = Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
                waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
                c.destroy();
            }
        }
    }

    /** Like waitFor, while the app's clock runs too (Picasso hands its results over after a delay). */
    public static void waitWithClock(Callable<Boolean> condition) {
        waitFor(() -> {
            // Advances the main looper by 100 ms on every poll, so delayed main-thread work runs
            // between checks of the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /**
     * Collects a view tree's text depth-first. A TextView (or subclass) yields its text, a group
     * joins its children's non-empty texts with single spaces, and any other view yields "". For
     * example, a row holding "Rathaus" and "1,2" reads as "Rathaus 1,2".
     */
    public static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) sb.append(sb.length() > 0 ? " " : "").append(t);
        }
        return sb.toString();
    }

    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Builds each row through the adapter's getView with no recycled view, so rows that are
        // off screen are read as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    public static ListView filledList(Activity activity, int id) {
        // Waits until the list exists, has an adapter and holds at least one row, so a list that
        // stays empty never passes.
        waitFor(() -> {
            ListView l = activity.findViewById(id);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0;
        });
        // Looked up again because the lambda's local is out of scope here.
        return activity.findViewById(id);
    }

    public static void click(ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).equals(text)) {
            // Passes null as the clicked view; only the position and the adapter's item id reach
            // the list's click listener, and only the first row with matching text is clicked.
            list.performItemClick(null, i, list.getAdapter().getItemId(i));
            return;
        }
        // The failure message lists all row texts, to show what was there instead.
        throw new AssertionError(text + " not in " + rows);
    }

    @Test
    public void plansRootListsMunicipalitiesLinesAndNetworkPlansFromTheServer() {
        MainActivity activity = start(MainActivity.class, null);
        activity.findViewById(R.id.ft_mpo_menu_left_plans).performClick();
        // Runs the sync starts requested so far, including any from opening the plans screen,
        // before the list is read.
        runSync();
        assertEquals("[Salzburg, Linien, Liniennetz Salzburg]", rows(filledList(activity, R.id.ft_mpo_plans_root_lv)).toString());
    }

    @Test
    public void vehicleTypesAndTheLinesOfOne() {
        MainActivity activity = start(MainActivity.class, null);
        activity.findViewById(R.id.ft_mpo_menu_left_plans).performClick();
        runSync();
        click(filledList(activity, R.id.ft_mpo_plans_root_lv), "Linien");
        ListView types = filledList(activity, R.id.ft_mpo_plans_linelisttype_lv);
        assertEquals("[Salzburg, Bus, Regionalbus]", rows(types).toString());
        click(types, "Bus");
        assertEquals("[Linie 1, Linie 2]", rows(filledList(activity, R.id.ft_mpo_plans_linelist_lv)).toString());
    }

    /** Plans root > Linien > Bus > Linie 1: the line's stops. */
    static ListView lineOneStops(Activity activity) {
        click(filledList(activity, R.id.ft_mpo_plans_root_lv), "Linien");
        click(filledList(activity, R.id.ft_mpo_plans_linelisttype_lv), "Bus");
        click(filledList(activity, R.id.ft_mpo_plans_linelist_lv), "Linie 1");
        return filledList(activity, R.id.ft_mpo_plans_linestop_lv);
    }

    @Test
    public void stopsOfALineInBothDirectionsPickOneForTheRoute() {
        // With result_location "route_from" the picked stop becomes the route's start, which the
        // end of the test reads back from RouteData.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectStopActivity.class).putExtra("result_location", "route_from");
        SelectStopActivity activity = start(SelectStopActivity.class, intent);
        runSync();
        ListView stops = lineOneStops(activity);
        // Direction H first, each stop under its direction's label, with the lines that serve it.
        assertEquals("[Richtung Nonntal, Messe 1,2]", rows(stops).subList(0, 2).toString());
        activity.findViewById(R.id.ft_mpo_actionbar_actionright_direction).performClick();
        waitFor(() -> rows(stops).get(1).equals("Nonntal 1,170"));
        click(stops, "Rathaus 1,2");
        // Picking a stop finishes SelectStopActivity with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Rathaus", RouteData.getFromLocation().getName());
    }

    /** A finger tap at the point of the plan given in plan units, as the touch screen delivers it. */
    static void tapPlan(NetworkPlanView view, float planX, float planY, float planWidth, float planHeight) {
        // Plan units scale linearly into the on-screen image rectangle. For example, planX 505 of
        // width 1000 in a rectangle with left 0 and width 2000 gives x = 0 + 505 × 2000 / 1000 =
        // 1010.
        RectF r = view.getBitmapRect();
        float x = r.left + planX * r.width() / planWidth, y = r.top + planY * r.height() / planHeight;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP 50 ms apart at the same point make a tap rather than a drag or long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idles the main looper past the double-tap timeout, so any handling that waits to rule
        // out a second tap has run before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    /** Opens the network plan from the plans root and waits until its image is shown and zoomed. */
    static NetworkPlanView openPlan(Activity activity) {
        // Sync runs first so the plans root has its rows to click.
        runSync();
        click(filledList(activity, R.id.ft_mpo_plans_root_lv), "Liniennetz Salzburg");
        // The image only arrives after main-looper time passes, so plain waitFor would not see it;
        // the view must also be visible and hold a drawable.
        waitWithClock(() -> {
            NetworkPlanView v = activity.findViewById(R.id.ft_mpo_plans_networkplan_view);
            return v != null && v.getVisibility() == View.VISIBLE && v.getDrawable() != null;
        });
        NetworkPlanView plan = activity.findViewById(R.id.ft_mpo_plans_networkplan_view);
        // The first touch zooms the plan in to its least scale (on a device too); a tap far from every point.
        tapPlan(plan, 100, 600, 1000, 700);
        // One second of looper time lets the zoom-in finish before later taps are measured against
        // getBitmapRect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return plan;
    }

    @Test
    public void networkPlanOffersTheStopNearATap() {
        MainActivity activity = start(MainActivity.class, null);
        activity.findViewById(R.id.ft_mpo_menu_left_plans).performClick();
        // Plan point 505/250 lies near Mirabellplatz; in MainActivity such a tap opens an options
        // dialog titled with the stop.
        tapPlan(openPlan(activity), 505, 250, 1000, 700);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView caption = dialog.findViewById(R.id.ft_mpo_location_options_row_caption_text);
        assertEquals("Mirabellplatz", caption.getText().toString());
        // Shown on the map: the map screen takes the stop over and marks it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(dialog.getListView(), "Auf der Karte zeigen");
        GoogleMap map = MapTest.mapOf(activity, "MapFragment").getExtendedMap();
        // The map must show a marker at the stop's coordinates, compared as a "lat,lng" string.
        waitWithClock(() -> MapTest.markers(map).contains("47.806,13.0425"));
    }

    @Test
    public void aTapPicksTheNearestPlanPointWithinReach() {
        // With result_location "monitor" the picked stop ends up in LocationCache rather than
        // RouteData.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectStopActivity.class).putExtra("result_location", "monitor");
        SelectStopActivity activity = start(SelectStopActivity.class, intent);
        NetworkPlanView plan = openPlan(activity);
        // In SelectStopActivity a tap shows the stop in this info panel instead of a dialog.
        View panel = activity.findViewById(R.id.ft_mpo_plans_stopinfo);
        TextView title = activity.findViewById(R.id.ft_mpo_plans_stopinfo_location_title);
        // Mirabellplatz (500/260) is 32 plan units away, Rathaus (480/330) 41.
        tapPlan(plan, 490, 290, 1000, 700);
        assertEquals("Mirabellplatz", title.getText().toString());
        assertEquals(View.VISIBLE, panel.getVisibility());
        // From 485/320, Rathaus is √(5² + 10²) ≈ 11 units away and Mirabellplatz √(15² + 60²) ≈
        // 62, so Rathaus is picked.
        tapPlan(plan, 485, 320, 1000, 700);
        assertEquals("Rathaus", title.getText().toString());
        // 60 units from every point: nothing is offered.
        tapPlan(plan, 540, 330, 1000, 700);
        // The panel is hidden, not just emptied. With the taps above, this puts the reach above 32
        // units and at most 60.
        assertEquals(View.GONE, panel.getVisibility());
        // 480/335 is 5 units from Rathaus, so Rathaus is selected again before the panel is
        // clicked.
        tapPlan(plan, 480, 335, 1000, 700);
        activity.findViewById(R.id.ft_mpo_plans_stopinfo_location).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Rathaus", LocationCache.getLocation().getName());
    }

    /** A plan with a zoom of 3 may be zoomed three times as far as the base limit and opens three times as close. */
    @Test
    public void aPlansZoomRaisesItsZoomLimitAndStartScale() {
        MainActivity activity = start(MainActivity.class, null);
        activity.findViewById(R.id.ft_mpo_menu_left_plans).performClick();
        NetworkPlanView view = openPlan(activity);
        NetworkPlan plan = new NetworkPlan();
        // A fresh plan with only its zoom set is paired with the drawable already shown, so only
        // the zoom differs from before.
        plan.setZoom(3);
        view.setNetworkPlan(plan, (BitmapDrawable) view.getDrawable(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Worked through: a max scale of 33.6 is 3 × 11.2, and a start scale of 13.5 is 3 × 4.5,
        // so the base limit is 11.2 and the base start scale 4.5.
        assertEquals(33.6f, view.getMaxScale(), 0.01f);
        assertEquals(13.5f, view.getScale(), 0.01f);
    }

    /** A plan whose new download is due comes from the server again, not from the image cache. */
    @Test
    public void aPlanDueForANewDownloadComesFromTheServerAgain() {
        MainActivity activity = start(MainActivity.class, null);
        activity.findViewById(R.id.ft_mpo_menu_left_plans).performClick();
        openPlan(activity);
        // The networkMap count is taken after the first open, so only the second open is measured.
        int fetched = server.calls("networkMap");
        // Setting the forced-download date to now makes the plan due for a new download on its
        // next open.
        SyncPreferences.setForcedDownloadDate(activity, new DateTime());
        activity.findViewById(R.id.ft_mpo_menu_left_plans).performClick();
        openPlan(activity);
        // Exactly one more request shows that the second open went to the server instead of
        // serving the cached image.
        assertEquals(fetched + 1, server.calls("networkMap"));
    }

    /** The stop whose departures the departures screen lists, as the server answered it. */
    static String departuresStopId(Activity activity) {
        // Casts the first adapter item, so the test fails with ClassCastException if the
        // departures list starts with an item of another type.
        return ((LineStopSource) filledList(activity, R.id.ft_mpo_monitor_overview_lv).getAdapter().getItem(0)).getStop().getId();
    }

    /** "Abfahrten anzeigen" for a line's stop and a plan's stop, and a favourite found by search: each keeps its stop's id and lists its departures. */
    @Test
    public void departuresOfALinesStopOfAPlansStopAndOfAFavouriteFoundBySearch() {
        MainActivity activity = start(MainActivity.class, null);
        activity.findViewById(R.id.ft_mpo_menu_left_plans).performClick();
        runSync();
        click(lineOneStops(activity), "Rathaus 1,2");
        // The options dialog may appear only after the click returns, so it is waited for; the
        // plan tap below goes through tapPlan, which idles the looper itself.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Abfahrten anzeigen");
        assertEquals("1003", departuresStopId(activity));
        activity.findViewById(R.id.ft_mpo_menu_left_plans).performClick();
        // Plan point 520/180 is expected to yield the stop with id 1001.
        tapPlan(openPlan(activity), 520, 180, 1000, 700);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Abfahrten anzeigen");
        assertEquals("1001", departuresStopId(activity));
        // line 1 towards Nonntal at Hauptbahnhof becomes a favourite
        View bookmark = activity.findViewById(R.id.ft_mpo_actionbar_actionright_bookmark);
        waitFor(bookmark::isEnabled);
        // Bookmarking opens a mode with a left action-bar button. The test waits for that button,
        // picks the Nonntal row, confirms with the button, and waits until it is gone again.
        bookmark.performClick();
        waitFor(() -> activity.findViewById(R.id.ft_mpo_actionbar_actionleft) != null);
        click(filledList(activity, R.id.ft_mpo_monitor_overview_lv), "Nonntal");
        activity.findViewById(R.id.ft_mpo_actionbar_actionleft).performClick();
        waitFor(() -> activity.findViewById(R.id.ft_mpo_actionbar_actionleft) == null);
        activity.findViewById(R.id.ft_mpo_menu_left_monitor).performClick();
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_root_stop_et) != null);
        activity.findViewById(R.id.ft_mpo_monitor_root_stop_et).performClick();
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_search_location_lv) != null);
        ((EditText) activity.findViewById(R.id.ft_mpo_monitor_root_stop_et)).setText("Bahnhof");
        ListView found = activity.findViewById(R.id.ft_mpo_monitor_search_location_lv);
        // the favourite first, above the server's two stops
        waitWithClock(() -> rows(found).toString().equals("[Hauptbahnhof, Hauptbahnhof, Hallein Bahnhof]"));
        // click takes the first matching row, so "Hauptbahnhof" selects the favourite above the
        // server's stop of the same name.
        click(found, "Hauptbahnhof");
        // The favourite found by search must lead to the same stop id, 1001, as the plan tap
        // above.
        assertEquals("1001", departuresStopId(activity));
    }
}
