/*
 * Application entry point that installs MultiDex, publishes this app's AppSettings before the base
 * start-up, and in initBrivelAdapters registers the web-service, map, vehicle-color, route-filter
 * and lifecycle singletons plus the tickets menu item. It also registers itself on
 * DataContext.bus, where it turns posted ErrorEvent and MessageEvent objects into silent crash
 * reports.
 */
package com.quavatra.android.salzburgag;

import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.quavatra.android.brivel.entities.stopandline.VehicleColors;
import com.quavatra.android.brivel.map.MapSetup;
import com.quavatra.android.brivel.net.request.WebserviceConfig;
import com.quavatra.android.mpo.BaseActivity;
import com.quavatra.android.mpo.MPOApplication;
import com.quavatra.android.mpo.data.DataContext;
import com.quavatra.android.mpo.exception.ServiceClient;
import com.quavatra.android.mpo.exception.VehicleInfo;
import com.quavatra.android.mpo.fragments.settings.options.PtOptions;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.salzburgag.data.api.ApiFactory;
import com.quavatra.android.salzburgag.data.event.ErrorEvent;
import com.quavatra.android.salzburgag.data.event.MessageEvent;
import com.quavatra.android.salzburgag.error.PaymentException;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketStore;
import com.squareup.otto.Subscribe;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA setup: unsent reports from earlier runs are dropped at start, a dialog asks the user before
 * sending, and each report carries the last 500 logcat lines in long format, keeping only the
 * given tag at verbose and silencing all other tags.
 */
@ReportsCrashes(deleteOldUnsentReportsOnApplicationStart = true,
        formUri = "https://crashreports.example/app/android",
        logcatArguments = {"-t", "500", "-v", "long", "com.quavatra.android.sbg:V", "*:S"},
        mode = ReportingInteractionMode.DIALOG,
        resDialogOkToast = R.string.ft_mpo_crash_dialog_ok_toast,
        resDialogText = R.string.ft_mpo_crash_dialog_text,
        resDialogCommentPrompt = R.string.ft_mpo_crash_dialog_comment_prompt,
        resDialogTitle = R.string.ft_mpo_crash_dialog_title,
        resDialogIcon = android.R.drawable.ic_dialog_info)
public class QandoApplication extends MPOApplication {
    @Override
    public void onCreate() {
        // Installed first, so classes in secondary dex files can be loaded by the steps that
        // follow.
        MultiDex.install(this);

        // Set before super.onCreate, so any lookup of AppSettings.getInstance during the base
        // start-up already returns this app's values; initBrivelAdapters reads the ticket menu
        // item from this same instance.
        com.quavatra.android.mpo.locationsearch.AppSettings.setInstance(new AppSettings());
        super.onCreate();
    }

    // Registers app-specific implementations with shared static holders, ending with the tickets
    // menu item taken from the AppSettings instance set in onCreate.
    @Override
    protected void initBrivelAdapters() {
        //- provide needed system values
        WebserviceConfig.setInstance(new ServiceClient(this));
        MapSetup.setInstance(new MapConfig());

        //- provide vehicle colors
        VehicleColors.setInstance(new VehicleInfo());

        //- register route modifier
        PtOptions.setRouteModifier(AppSettings.routeFilter);

        //- register lifecycle listener (e.g. for ticket pickup)
        BaseActivity.setLifecycleListener(new LifecycleCallback());

        //- register ot bus
        DataContext.bus.register(this);

        //- initialize ticket store
        TicketStore.setContext(this);

        //- initialize api factory context
        ApiFactory.setAppContext(this);

        //- add tickets to menu
        MenuRegistry.getMenuItems().add(com.quavatra.android.mpo.locationsearch.AppSettings.getInstance().getTicketMenuItem());
    }

    // Otto calls this for every ErrorEvent on DataContext.bus once initBrivelAdapters has
    // registered this object; it shows a long toast and files a silent report with the event's
    // Throwable as the cause, so no crash dialog appears.
    @Subscribe
    public void onDatabaseDeleted(ErrorEvent event) {
        //- the realm database had to be deleted because its file could not be opened
        Toast.makeText(this, R.string.ft_mpo_ticket_db_deletion, Toast.LENGTH_LONG).show();
        ACRA.getErrorReporter().handleSilentException(new RuntimeException("Realm file had to be deleted due to invalid realm file (may be caused by invalid realm password).", event.error));
    }

    // Called for each MessageEvent; the text is inserted between quotes into a PaymentException
    // message, so a message x ends the message with ': 'x'', and the exception is reported
    // silently.
    @Subscribe
    public void onPaymentSSLError(MessageEvent event) {
        ACRA.getErrorReporter().handleSilentException(new PaymentException(String.format("An error occurred when showing payment provider's website: '%s'",event.message)));
    }
}
