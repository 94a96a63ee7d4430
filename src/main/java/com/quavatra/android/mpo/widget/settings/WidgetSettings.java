/*
 * Holds the widget's search radius, result limit and refresh interval. The one default
 * implementation fixes the first two and reads the interval from AppSettings.
 */
package com.quavatra.android.mpo.widget.settings;

import com.quavatra.android.mpo.locationsearch.AppSettings;

public abstract class WidgetSettings {
	/**
	 * Created once when the class loads; getDefault returns this same instance.
	 */
	private static WidgetSettings DEFAULT = new DefaultWidgetSettings();
	
	protected WidgetSettings() {
	}

	public abstract int getSearchRadius();
	public abstract int getMaxResults();
	public abstract long getRefreshInterval();
	
	public static WidgetSettings getDefault(){
		return DEFAULT;
	}
	
	public static class DefaultWidgetSettings extends WidgetSettings{

		@Override
		public int getSearchRadius() {
			return 1000;
		}

		@Override
		public int getMaxResults() {
			return 10;
		}

        @Override
        public long getRefreshInterval() {
            return AppSettings.getInstance().getWidgetRefreshInterval() ;
        }
    }
}
