/*
 * Shows nothing itself: on creation it forwards to the main activity configured in AppSettings, in
 * a cleared new task, and finishes.
 */
package com.quavatra.android.mpo.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.quavatra.android.mpo.locationsearch.AppSettings;

public class WidgetReceivingActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launchMain(getIntent());
	}
	
	private void launchMain(Intent notificationIntent){
		Intent intent = new Intent(this, AppSettings.getInstance().getMainActivityClass());

		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		intent.addFlags(flags);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// A parcelable monitor extra, when present, is copied across; otherwise the main activity
		// gets a flag to open favorites.
		if(notificationIntent.hasExtra("extra_monitor_monitor")){
			intent.putExtra("extra_monitor_monitor", (Parcelable) notificationIntent.getParcelableExtra("extra_monitor_monitor"));
		} else {
			intent.putExtra("extra_widget_to_favs", true);
		}

		startActivity(intent);
		finish();
	}
}
