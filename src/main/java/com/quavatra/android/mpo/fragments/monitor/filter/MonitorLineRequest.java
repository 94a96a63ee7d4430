/*
 * Builds a monitor request URL that adds two optional filters to the base URL: a line and
 * barrier-free only. Equality and hashing include both filters. allowEmpty is only stored and
 * returned; it plays no part in the URL or in equality.
 */
package com.quavatra.android.mpo.fragments.monitor.filter;

import android.content.Context;

import com.quavatra.android.brivel.base.util.Strings;
import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.brivel.net.request2.MonitorUrlBuilder;
import com.quavatra.android.mpo.fragments.settings.options.PtOptions;

import java.util.Objects;

public class MonitorLineRequest extends MonitorUrlBuilder {

	private Line line;
	/**
	 * True by default, but it adds the parameter only while the user's PtOptions setting also
	 * enables barrier-free monitoring.
	 */
	private boolean onlyBarrierFree = true;
	private boolean allowEmpty = true;

	public MonitorLineRequest() {
	}

	public MonitorLineRequest(boolean onlyBarrierFree) {
		this.onlyBarrierFree = onlyBarrierFree;
	}

	public void setLine(Line line) {
		this.line = line;
	}

	public void setOnlyBarrierFree(boolean onlyBarrierFree) {
		this.onlyBarrierFree = onlyBarrierFree;
	}

	public void setAllowEmpty(boolean allowEmpty) {
		this.allowEmpty = allowEmpty;
	}

	public boolean isAllowEmpty() {
		return allowEmpty;
	}

	@Override
	public String buildUrl(Context application) {
		// Example: with a line set and both barrier-free flags on, the result is the base URL,
		// then "&lineDir=" with the encoded line name, then "&onlyBF=1".
		return super.buildUrl(application)
			   + (line != null ? "&lineDir=" + Strings.urlEncode(line.getName()) : "")
			   + (onlyBarrierFree && PtOptions.isMonitorBarrierFree(application) ? "&onlyBF=1" : "");
	}

	// LocationCache keys the answers by hashCode: requests with other filters must not share them.
	@Override
	public boolean equals(Object o) {
		return super.equals(o) && onlyBarrierFree == ((MonitorLineRequest) o).onlyBarrierFree && Objects.equals(line, ((MonitorLineRequest) o).line);
	}

	@Override
	public int hashCode() {
		// Combines the base hash with the same two filters that equals compares, so equal requests
		// hash alike.
		return Objects.hash(super.hashCode(), line, onlyBarrierFree);
	}
}
