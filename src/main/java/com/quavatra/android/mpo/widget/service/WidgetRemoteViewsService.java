/*
 * Creates a new WidgetRemoteViewsFactory for each list request from the widget host, passing the
 * application context and the request intent.
 */
package com.quavatra.android.mpo.widget.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViewsService;

import com.quavatra.android.mpo.widget.WidgetRemoteViewsFactory;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WidgetRemoteViewsService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new WidgetRemoteViewsFactory(this.getApplicationContext(), intent);
	}
}
