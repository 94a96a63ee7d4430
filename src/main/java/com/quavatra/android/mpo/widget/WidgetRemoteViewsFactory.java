/*
 * Supplies rows for the widget's list from a static list that WidgetUpdateService fills through
 * setMonitors. Each WidgetRow builds its own RemoteViews, and a missing list triggers a widget
 * refresh instead of rows.
 */
package com.quavatra.android.mpo.widget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.mpo.widget.ui.WidgetRow;
import com.quavatra.android.salzburgag.R;

import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
	/**
	 * Shared by all factory instances; null means no data has been loaded in this process yet.
	 */
	private static List<WidgetRow> monitors = null;
	
	private Context context = null;
	private int appWidgetId;

	public WidgetRemoteViewsFactory(Context context, Intent intent) {
		this.context = context;
		appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
	}
	public static void setMonitors(List<WidgetRow> monitors) {
		WidgetRemoteViewsFactory.monitors = monitors;
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public int getCount() {
		// Reports an empty list while starting a refresh, whose service later calls setMonitors
		// and shows the list.
		if(monitors == null){
			WidgetProvider.refreshWidget(context);
			return 0;
		} else {
			return monitors.size();
		}
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews rv;
		try {
			rv = monitors.get(position).createRemoteViews(context);
		} catch(Exception ex){
			LogFacade.error(ex, "error while creating widget remote listview-row-view");
			rv = new RemoteViews(context.getPackageName(), R.layout.ft_mpo_widget_double_depature_row);
		}
		return rv;
	}

	@Override
	public RemoteViews getLoadingView() {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return WidgetRow.RowType.values().length;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, declared stable by hasStableIds.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void onDataSetChanged() {

	}

}
