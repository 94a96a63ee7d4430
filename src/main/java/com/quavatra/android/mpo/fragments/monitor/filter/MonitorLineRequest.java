package com.quavatra.android.mpo.fragments.monitor.filter;

import android.content.Context;

import com.quavatra.android.brivel.base.util.Strings;
import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.brivel.net.request2.MonitorUrlBuilder;
import com.quavatra.android.mpo.fragments.settings.PermissionSettings;

/**
 * Adds a line filter and a barrier-free filter to the monitor URL.
 */
public class MonitorLineRequest extends MonitorUrlBuilder {

	private Line line;
	/**
	 * Even when this is true, the barrier-free parameter is only added if the user setting enables
	 * it.
	 */
	private boolean onlyBarrierFree = true;

	public MonitorLineRequest() {
	}

	public MonitorLineRequest(boolean onlyBarrierFree) {
		this.onlyBarrierFree = onlyBarrierFree;
	}

	public void setLine(Line line) {
		this.line = line;
	}

	@Override
	public String buildUrl(Context application) {
		return super.buildUrl(application)
			   + (line != null ? "&lineDir=" + Strings.urlEncode(line.getName()) : "")
			   + (onlyBarrierFree && PermissionSettings.PtOptions.isMonitorBarrierFree(application) ? "&onlyBF=1" : "");
	}
}
