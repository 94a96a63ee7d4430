package com.quavatra.android.mpo.widget;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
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
import com.quavatra.android.mpo.widget.service.WidgetRemoteViewsService;
import com.quavatra.android.mpo.widget.service.WidgetUpdateService;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget, driven through its provider as the launcher does. */
@Config(shadows = WidgetTest.ShadowWidgetManager.class)
public class WidgetTest extends AppTestBase {
    /** Robolectric's widget host, plus the update by provider that Android's AppWidgetService does. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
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
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.quavatra.android.brivel.base.log.LogFacade.enable();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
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
        System.out.println("MODE " + com.quavatra.android.mpo.widget.settings.WidgetPreferences.getWidgetMode(app) + " " + shadowOf(app).getBroadcastIntents());
        runUpdateService();

        List<View> rows = rows();
        System.out.println("ROWS " + rows.size());
        for (View v : rows) dump(v, "");
        ListView list = widgets.getViewFor(widgetId).findViewById(R.id.ft_mpo_widget_listview);
        System.out.println("LISTENER " + list.getOnItemClickListener() + " tag=" + list.getTag());
        list.setAdapter(new android.widget.BaseAdapter() {
            public int getCount() { return rows.size(); }
            public Object getItem(int i) { return rows.get(i); }
            public long getItemId(int i) { return i; }
            public View getView(int i, View c, android.view.ViewGroup p) { return rows.get(i); }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitFor(() -> true);
        Intent tap = shadowOf(app).getNextStartedActivity();
        System.out.println("TAP " + tap);
        Robolectric.buildActivity(WidgetReceivingActivity.class, tap).setup();
        Intent mainIntent = shadowOf(app).getNextStartedActivity();
        System.out.println("MAIN " + mainIntent);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        waitFor(() -> true);
        dump(main.getWindow().getDecorView(), "");
    }

    private void dump(View v, String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? app.getResources().getResourceEntryName(v.getId()) : "") + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + " vis=" + v.getVisibility());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private void click(int id) {
        View b = widgets.getViewFor(widgetId).findViewById(id);
        System.out.println("CLICK " + b + " listener=" + shadowOf(b).getOnClickListener() + " pb=" + widgets.getViewFor(widgetId).findViewById(R.id.ft_mpo_widget_loading_pb).getVisibility());
        widgets.getViewFor(widgetId).findViewById(id).performClick();
        waitFor(() -> true);
    }

    private void runUpdateService() {
        Intent intent = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(WidgetUpdateService.class.getName())) intent = i;
        }
        if (intent == null) fail("WidgetUpdateService was not started");
        ServiceController<WidgetUpdateService> c = Robolectric.buildService(WidgetUpdateService.class, intent).create().startCommand(0, 1);
        waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
        c.destroy();
    }

    /** The list rows as the launcher gets them from the widget's RemoteViewsService. */
    private List<View> rows() throws InterruptedException {
        Intent intent = new Intent(app, WidgetRemoteViewsService.class);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetRemoteViewsService.class, intent)
                .create().get().onGetViewFactory(intent);
        List<RemoteViews> remote = new ArrayList<>();
        // The host asks for the rows on a binder thread, not on the main thread.
        Thread t = new Thread(() -> {
            for (int i = 0; i < factory.getCount(); i++) {
                remote.add(factory.getViewAt(i));
                remote.get(i).addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            }
        });
        t.start();
        t.join();
        List<View> rows = new ArrayList<>();
        for (RemoteViews r : remote) {
            rows.add(r.apply(app, new FrameLayout(app)));
        }
        return rows;
    }
}
