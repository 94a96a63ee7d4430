/*
 * Turns broadcasts into widget refreshes. A header-selection extra stores a new mode through
 * WidgetPreferences, and a refresh extra forces a reload. Either path ends in onUpdate and then
 * refreshWidget, which shows a loading state on every widget instance. It then starts
 * WidgetUpdateService through ContextCompat.startForegroundService to fetch and draw the data. The
 * stored mode is the state shared with that service.
 */
package com.quavatra.android.mpo.widget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.mpo.widget.settings.WidgetPreferences;
import com.quavatra.android.mpo.widget.service.WidgetUpdateService;
import com.quavatra.android.mpo.widget.ui.MPOWidgetView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		LogFacade.debug("onUpdate");
		refreshWidget(context);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		boolean refresh = false;
		if(intent.getExtras() != null){
			// The mode extra is checked first, so an intent carrying both extras only refreshes
			// when the mode actually changes.
			if(intent.getExtras().containsKey("extra_header_selection")){
				LogFacade.debug("onReceive. extra_mode=" + intent.getExtras().getString("extra_header_selection"));
				WidgetMode newMode = WidgetMode.fromString(intent.getExtras().getString("extra_header_selection"));
				boolean changed = newMode != WidgetPreferences.getWidgetMode(context);
				refresh = changed;
				if(refresh) {
					WidgetPreferences.setWidgetMode(context, newMode);
					LogFacade.debug("widget mode changed to: " + newMode);
				}
			} else if(intent.getExtras().containsKey("extra_refresh")){
				LogFacade.debug("onReceive refresh");
				refresh = true;
			}
			if(refresh){
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				// All instances of this provider are looked up, so a broadcast without widget ids
				// still refreshes every one.
				ComponentName thisAppWidget = new ComponentName(context.getPackageName(), WidgetProvider.class.getName());
				int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
				onUpdate(context, appWidgetManager, appWidgetIds);
			}
		}
	}

	/**
	 * Pushes the loading view before starting the service. An IllegalStateException from starting
	 * the service is only logged, and the widget keeps showing the loading state.
	 */
	public static void refreshWidget(Context context) {
		try {
			MPOWidgetView views = new MPOWidgetView(context);
			views.setLoading(true);

			ComponentName thisAppWidget = new ComponentName(context.getPackageName(), WidgetProvider.class.getName());
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetManager.updateAppWidget(thisAppWidget, views);

			Intent intent = new Intent(context, WidgetUpdateService.class);
			ContextCompat.startForegroundService(context, intent);
		} catch (IllegalStateException e) {
			LogFacade.warn(e, String.format("Error starting %s.", WidgetUpdateService.class.getSimpleName()));
		}
	}
}
