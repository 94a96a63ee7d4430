/*
 * Tests the home-screen widget as a launcher would drive it: a widget created through the shadow
 * AppWidgetManager, taps on its tab and bookmark buttons, WidgetUpdateService started from the
 * intent the provider requested, and list rows built through WidgetRemoteViewsService's factory.
 * Taps on the widget go to WidgetReceivingActivity, which starts MainActivity, and openedActivity
 * follows both steps. The mode picked by a tab is stored in WidgetPreferences, and the tab decides
 * whether the service loads favourites or departures around the position. Started services and
 * activities are read from the shadow application's queue, so each helper takes what the previous
 * step requested.
 */
package com.quavatra.android.mpo.widget;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.monitor.MonitorFavorite;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.entities.stopandline.Stop;
import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.fragments.favorites.FavoritesMonitorSelectStopFragment;
import com.quavatra.android.mpo.fragments.monitor.MonitorTest;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.widget.service.WidgetRemoteViewsService;
import com.quavatra.android.mpo.widget.service.WidgetUpdateService;
import com.quavatra.android.mpo.widget.settings.WidgetPreferences;
import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumVehicle;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget, driven through its provider and its list service as the launcher does. */
@Config(shadows = WidgetTest.ShadowWidgetManager.class)
public class WidgetTest extends AppTestBase {
    /** Robolectric's widget host, plus the update by provider that Android's AppWidgetService does. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Null views are ignored; otherwise the views go to every widget id of that provider,
            // which is how the tab clicks reach the widget under test.
            if (views != null) {
                updateAppWidget(getAppWidgetIds(provider), views);
            }
        }
    }

    private Application app;
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Location is granted for every test; only the tests that set a position get nearby
        // departures.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void favouritesShowDeparturesAndRowTapOpensMonitor() throws Exception {
        Stop stop = new Stop();
        stop.setName("Mirabellplatz");
        stop.setTitle("Mirabellplatz");
        stop.setRbl(1002);
        stop.setGeoPoint(new GeoPoint(13.0425, 47.806));
        MonitorLine line = new MonitorLine();
        line.setName("1");
        line.setDirection("H");
        line.setTowards("Nonntal");
        line.setType(EnumVehicle.ptBusCity);
        line.setRealtimeEnabled(true);
        MonitorFavorite favorite = new MonitorFavorite();
        favorite.setLocationStop(stop);
        favorite.addLine(line);
        favorite.setFavorite(true);
        FavoritesStore.saveMonitorFavorites(Collections.singletonList(favorite));

        widgetId = widgets.createWidget(WidgetProvider.class, R.layout.ft_mpo_widget);
        click(R.id.ft_mpo_widget_favourites_btn);
        runUntilStopped(startUpdateService());

        List<View> rows = rows();
        // One header row for the stop, then one row for its line.
        assertEquals(2, rows.size());
        assertEquals("[Mirabellplatz]", texts(rows.get(0)).toString());
        assertTrue(texts(rows.get(1)).contains("Nonntal"));

        ListView list = widgets.getViewFor(widgetId).findViewById(R.id.ft_mpo_widget_listview);
        // The launcher normally fills the list; here the built rows are put on the real ListView,
        // then measured and laid out so getChildAt returns a child whose click fires the row's
        // intent.
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return rows.size(); }
            public Object getItem(int i) { return rows.get(i); }
            public long getItemId(int i) { return i; }
            public View getView(int i, View convertView, ViewGroup parent) { return rows.get(i); }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(1), 1, 1);
        MainActivity main = openedActivity();
        assertTrue(texts(main.findViewById(R.id.ft_mpo_actionbar)).contains("Mirabellplatz"));
        waitFor(() -> texts(main.findViewById(R.id.ft_mpo_monitor_detail_lv)).contains("Nonntal"));
    }

    @Test
    public void nearbyShowsDeparturesAroundThePosition() throws Exception {
        // The header shows the nearest stop and its distance, which ends in " m".
        MonitorTest.moveDeviceTo(47.8131, 13.0458);

        widgetId = widgets.createWidget(WidgetProvider.class, R.layout.ft_mpo_widget);
        runUntilStopped(startUpdateService());
        List<String> header = texts(rows().get(0));
        assertEquals("Hauptbahnhof", header.get(0));
        assertTrue(header.get(1), header.get(1).endsWith(" m"));
    }

    @Test
    public void nearbyWithoutPositionShowsNoGpsText() {
        widgetId = widgets.createWidget(WidgetProvider.class, R.layout.ft_mpo_widget);
        ServiceController<WidgetUpdateService> service = startUpdateService();
        // The test lets one refresh interval pass on the main looper before it expects the service
        // to stop with the no-position text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppSettings.getInstance().getWidgetRefreshInterval()));
        runUntilStopped(service);
        assertEquals("Kein Standort verfügbar.", infoText());
    }

    // The nearby tab picked while the service still shows "no favourites": the running service loads around the position
    @Test
    public void nearbyAfterEmptyFavouritesShowsDeparturesAroundThePosition() throws Exception {
        MonitorTest.moveDeviceTo(47.8131, 13.0458);
        widgetId = widgets.createWidget(WidgetProvider.class, R.layout.ft_mpo_widget);
        click(R.id.ft_mpo_widget_favourites_btn);
        ServiceController<WidgetUpdateService> service = startUpdateService();
        waitFor(() -> "Noch keine Favoriten gespeichert.".equals(infoText()));
        click(R.id.ft_mpo_widget_monitor_btn);
        // Start id 2, because the running service gets the new start instead of a fresh instance.
        service.startCommand(0, 2); // Android hands the new start to the service that is still running
        runUntilStopped(service);
        assertEquals("Hauptbahnhof", texts(rows().get(0)).get(0));
    }

    @Test
    public void bookmarkWithoutFavouritesOpensAddStop() {
        widgetId = widgets.createWidget(WidgetProvider.class, R.layout.ft_mpo_widget);
        click(R.id.ft_mpo_widget_favourites_btn);
        startUpdateService();
        waitFor(() -> "Noch keine Favoriten gespeichert.".equals(infoText()));

        // With no favourites, the bookmark button opens the screen for choosing a stop, found
        // under its tag.
        click(R.id.ft_mpo_widget_add_bookmark_btn);
        MainActivity main = openedActivity();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("FavoritesMonitorSelectStopFragment")
                instanceof FavoritesMonitorSelectStopFragment);
    }

    @Test
    public void modeIsStoredAndReadBack() {
        // Nearby is the stored mode before any tab is tapped.
        assertEquals(WidgetMode.nearby, WidgetPreferences.getWidgetMode(app));
        widgetId = widgets.createWidget(WidgetProvider.class, R.layout.ft_mpo_widget);
        // Clears the start requested when the widget was created, so the counts below include only
        // the tab taps.
        shadowOf(app).clearStartedServices();

        click(R.id.ft_mpo_widget_favourites_btn);
        assertEquals(WidgetMode.favorites, WidgetPreferences.getWidgetMode(app));
        assertEquals(View.VISIBLE, widgets.getViewFor(widgetId).findViewById(R.id.ft_mpo_widget_add_bookmark_btn).getVisibility());
        assertEquals(1, shadowOf(app).getAllStartedServices().size());

        // The tab already selected loads nothing again.
        click(R.id.ft_mpo_widget_favourites_btn);
        assertEquals(1, shadowOf(app).getAllStartedServices().size());
    }

    private void click(int id) {
        widgets.getViewFor(widgetId).findViewById(id).performClick();
        waitFor(() -> true);
    }

    private String infoText() {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.ft_mpo_widget_info_tv)).getText().toString();
    }

    /** Starts the update service that the provider asked for, as Android would. */
    private ServiceController<WidgetUpdateService> startUpdateService() {
        Intent intent = null;
        // Drains every queued start and keeps the last one for WidgetUpdateService; other starts
        // are dropped, and if there is none the service is built from a null intent.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(WidgetUpdateService.class.getName())) {
                intent = i;
            }
        }
        return Robolectric.buildService(WidgetUpdateService.class, intent).create().startCommand(0, 1);
    }

    private void runUntilStopped(ServiceController<WidgetUpdateService> service) {
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    /** Follows the widget's tap through WidgetReceivingActivity to the main screen it opens. */
    private MainActivity openedActivity() {
        waitFor(() -> true);
        // WidgetReceivingActivity gets the intent from the widget's tap and starts MainActivity,
        // whose intent is taken next.
        Robolectric.buildActivity(WidgetReceivingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> true);
        return main;
    }

    /** The list rows as the launcher gets them from the widget's RemoteViewsService (on a binder thread). */
    private List<View> rows() throws InterruptedException {
        Intent intent = new Intent(app, WidgetRemoteViewsService.class);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetRemoteViewsService.class, intent)
                .create().get().onGetViewFactory(intent);
        List<RemoteViews> remote = new ArrayList<>();
        // The factory is called off the main thread as the launcher does; join makes the filled
        // list visible to this thread before it is read.
        Thread binder = new Thread(() -> {
            for (int i = 0; i < factory.getCount(); i++) {
                remote.add(factory.getViewAt(i));
                // Marks each row as a list child, as the host does, before it is applied.
                remote.get(i).addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            }
        });
        binder.start();
        binder.join();
        List<View> rows = new ArrayList<>();
        for (RemoteViews r : remote) {
            rows.add(r.apply(app, new FrameLayout(app)));
        }
        return rows;
    }

    /** The non-empty texts of the visible views under v, in layout order. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Invisible and gone views are skipped together with everything under them.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
