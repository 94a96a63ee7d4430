/*
 * Binds fragments to MonitorUpdateService while they are started, so they receive its monitor
 * callbacks. Each subclass supplies the ServiceConnection, which is built once in the constructor,
 * and a showLoading that onLoadingChanged forwards to. onStart binds with BIND_AUTO_CREATE unless
 * bindOnStart was cleared. onStop always tries to unbind, logs the IllegalArgumentException raised
 * when no binding exists, and then resets bindOnStart.
 */
package com.quavatra.android.mpo.fragments.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.service.MonitorUpdateService;

public abstract class MonitorBaseFragment extends BaseFragment implements MonitorUpdateService.MonitorListener {
	/**
	 * Set by the subclass's connection callbacks, and cleared here after an unbind succeeds.
	 */
	protected boolean isBound;
	protected boolean bindOnStart = true;

	protected ServiceConnection serviceConnection;

	public MonitorBaseFragment(String tag) {
		super(tag);
		serviceConnection = createServiceConnection();
	}

	public MonitorBaseFragment(String tag, boolean locationEnabled, boolean level, boolean sensors) {
		super(tag, locationEnabled, level, sensors);
		serviceConnection = createServiceConnection();
	}

	/**
	 * Called from the constructors before the subclass's own field initializers have run, so the
	 * connection must not read subclass fields while it is being created.
	 */
	protected abstract ServiceConnection createServiceConnection();

	@Override
	public void onStart() {
		super.onStart();
		// bindOnStart is reset to true in onStop, so skipping applies to one start only.
		if (bindOnStart) {
			bindUpdateService();
		} else {
			LogFacade.debug("not binding  monitor service");
		}
	}

	@Override
	public void onStop() {
		try {
			if (serviceConnection != null && getActivity() != null) {
				getActivity().unbindService(serviceConnection);
				this.isBound = false;
			}
		} catch (IllegalArgumentException e) {
			LogFacade.debug(e, "could not unbind monitor updateservice. Probably it was never bound");
		}
		super.onStop();
		bindOnStart = true;
	}

	protected void bindUpdateService() {
		getActivity().bindService(new Intent(getActivity(), MonitorUpdateService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * Unbinds only when isBound is set; any exception is logged and swallowed.
	 */
	protected void unbindUpdateService() {
		try {
			if (isBound) {
				getActivity().unbindService(serviceConnection);
				isBound = false;
			}
		} catch (Exception e) {
			LogFacade.debug(e, "could not unbind monitor updateservice: ");
		}
	}

	@Override
	public void onLoadingChanged(boolean isLoading, boolean isInitialLoading) {
		showLoading(isLoading);
	}

	protected abstract void showLoading(boolean isLoading);
}
