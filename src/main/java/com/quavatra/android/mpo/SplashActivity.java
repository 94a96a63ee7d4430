package com.quavatra.android.mpo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.mpo.data.DataContext;
import com.quavatra.android.mpo.data.events.ServiceEvent;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.service.SyncService;
import com.quavatra.android.salzburgag.R;
import com.squareup.otto.Subscribe;

/**
 * Shows the splash screen and starts the sync service.
 * Starts the main activity when the splash delay has elapsed or the service
 * is done, whichever comes first.
 *
 */
public class SplashActivity extends Activity {

    /**
     * Read once when the class loads; a delay of 0 skips the splash layout.
     */
    private static final long splashDelay = AppSettings.getInstance().getSplashDurationMs();

    private Handler handler = new Handler();
    private boolean delayElapsed;

    private Runnable delayRunnable = new Runnable() {
        @Override public void run() {
            delayElapsed = true;
            startMainActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogFacade.debug("onCreate()");
        super.onCreate(savedInstanceState);

        // Do not start again when this activity is not the task root.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        if (splashDelay != 0L) {
            setContentView(R.layout.ft_mpo_splash_activity);
        }

        // Start delay until splash screen starts the main activity.
        handler.postDelayed(delayRunnable, splashDelay);

        // Service is started to sync data.
        SyncService.launch(this);
    }

    @Override
    protected void onStart() {
        LogFacade.debug("onStart()");
        super.onStart();

        // Registered only while started, so sync events arriving while stopped are not received
        // here.
        DataContext.bus.register(this);
    }

    @Override
    protected void onStop() {
        LogFacade.debug("onStop()");
        super.onStop();

        DataContext.bus.unregister(this);
    }

    @Override
    protected void onDestroy() {
        LogFacade.debug("onDestroy()");
        handler.removeCallbacks(delayRunnable);
        super.onDestroy();
    }

    /**
     * Method is called once a {@link ServiceEvent} is posted.
     *
     * @param event {@link ServiceEvent} to be handled.
     */
    @Subscribe public void onSyncServiceEvent(ServiceEvent event) {
        // When the sync service is finished, the splash screen no longer
        // needs to wait for the splash screen delay, to start the main activity.
        if (event.isFinished()) {
            // Removing the delay first keeps the main activity from being started twice.
            handler.removeCallbacks(delayRunnable);
            if (!delayElapsed) {
                startMainActivity();
            }
        }
    }

    /**
     * Starts the main activity.
     */
    private void startMainActivity() {
        // Only start the main activity if this activity is not finishing.
        if (!isFinishing()) {
            startActivity(new Intent(SplashActivity.this, AppSettings.getInstance().getMainActivityClass()));
            finish();
        }
    }
}
