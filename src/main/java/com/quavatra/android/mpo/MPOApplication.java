/*
 * Sets up the process once at application start: crash reporting, library startup and dependency
 * checks, app-specific library adapters, logging and stage notices, data and image caching, the
 * formatter context, the contacts option, a first-launch hook, the tutorial switch and the Android
 * 8 notification channels. The steps run in a fixed order inside onCreate. The dependency checks
 * come before initBrivelAdapters, so a missing library throws before any adapter is installed.
 * Subclasses may replace initBrivelAdapters and onFirstLaunch.
 */
package com.quavatra.android.mpo;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.base.util.DateFormats;
import com.quavatra.android.brivel.base.util.Installation;
import com.quavatra.android.brivel.entities.stopandline.VehicleColors;
import com.quavatra.android.brivel.image.ImageCacheHolder;
import com.quavatra.android.brivel.image.PicassoImageCache;
import com.quavatra.android.brivel.map.DependencyChecker;
import com.quavatra.android.brivel.map.MapConfig;
import com.quavatra.android.brivel.net.request.WebserviceConfig;
import com.quavatra.android.brivel.util.PermissionUtils;
import com.quavatra.android.brivel.util.Startup;
import com.quavatra.android.geofencing.PlayServicesCheck;
import com.quavatra.android.mpo.data.DataContext;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.exception.MapSettings;
import com.quavatra.android.mpo.exception.ServerStage;
import com.quavatra.android.mpo.exception.ServiceClient;
import com.quavatra.android.mpo.exception.VehicleInfo;
import com.quavatra.android.mpo.fragments.settings.options.PtOptions;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.tutoriallib.util.TutorialConfig;

import org.acra.ACRA;

public abstract class MPOApplication extends Application {

    /**
     * Public so other code can query accessibility state. It is set near the end of onCreate and
     * is null before then.
     */
    public AccessibilityManager accessibilityManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // init AsyncTask early on main thread
        try {
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            LogFacade.error(e, "error while initiating AsyncTask");
        }

        // ACRA starts right after the AsyncTask step, so failures in the later setup steps are
        // reported, tagged with the installation id and build information.
        ACRA.init(this);
        ACRA.getErrorReporter().putCustomData("brivel-user-id",
                Installation.getInstallationId(this));
        ACRA.getErrorReporter().putCustomData("brivel-build",
                "5.0.19");
        ACRA.getErrorReporter().putCustomData("brivel-build-time",
                "2018-01-03T18:12:33.872+0100");

        Startup.initialize();

        // init library and check library dependencies
        com.quavatra.android.brivel.BrivelLibrary.initialize();
        DependencyChecker.verifyDependencies();
        com.quavatra.android.brivel.net.BrivelNet.checkDependencies();

        // check, if play services are available and fail fast
        PlayServicesCheck.checkAvailable();

        // set the app specific configurations used by the library
        initBrivelAdapters();

        // Debug logging is turned on only when the app settings ask for it.
        if (AppSettings.getInstance().isDebugLogging()) {
            LogFacade.enable();
        }
        // A stage override takes precedence in the toast over the build's own stage; a live build
        // without an override shows no toast.
        if (ServiceClient.isStageOverridden(this)) {
            Toast.makeText(
                    this,
                    "API LEVEL OVERRIDE ACTIVE: "
                            + ServiceClient.getStage(this),
                    Toast.LENGTH_LONG).show();
        } else if (AppConfig.stage != ServerStage.LIVE) {
            Toast.makeText(this, AppConfig.stage + " CLIENT", Toast.LENGTH_LONG)
                    .show();
        }

        // database
        DataContext.setContext(this);

        // The favorites database is prepared in the background, after DataContext has received its
        // context.
        FavoritesStore.prepareDatabaseInBackground();

        // external dependencies
        ImageCacheHolder.setInstance(new PicassoImageCache(this,
                "dev".equalsIgnoreCase("LIVE")));

        // init formatters

        DateFormats.setContext(this);

        // Once the user has been asked about contacts, the stored contacts option follows the
        // current permission, so a permission revoked in system settings turns the option off.
        if (AppSettings.getInstance().isContactsPromptEnabled()) {
            if (PtOptions.isContactsAlreadyAsked(this)) {
                PtOptions.setContactsEnabled(this,
                        PermissionUtils.hasContactsPermission(this));
            }
        }

        SharedPreferences prefs = getSharedPreferences("firstlaunch",
                Context.MODE_PRIVATE);
        // The stored flag defaults to false, so the first run writes true and calls onFirstLaunch,
        // and every later run finds true and skips it.
        if (!prefs.getBoolean("isFirstLaunch", false)) {
            prefs.edit().putBoolean("isFirstLaunch", true).apply();
            onFirstLaunch();
        }

        accessibilityManager = (AccessibilityManager) getSystemService(
                Context.ACCESSIBILITY_SERVICE);

        // The returned value is read from AppSettings at call time rather than fixed here.
        TutorialConfig.setInstance(new TutorialConfig() {
            @Override
            public boolean isTutorialEnabled() {
                return AppSettings.getInstance().isOnboardingEnabled();
            }
        });

        createNotificationChannels();
    }

    /**
     * Installs the web service, map and vehicle color adapters that the library reads; subclasses
     * may override this to supply their own.
     */
    protected void initBrivelAdapters() {
        WebserviceConfig.setInstance(new ServiceClient(this));
        MapConfig.setInstance(new MapSettings());
        VehicleColors.setInstance(new VehicleInfo());
    }

    protected void onFirstLaunch() {
    }


    /**
     * Creates necessary notification channels for Android 8+
     */
    private void createNotificationChannels() {
        // Notification channels exist only from Android 8 (API 26), so older versions skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // The older single channel id is deleted before the two current channels are
                // created.
                manager.deleteNotificationChannel(
                        "mpo_notification_channel_id");
                final NotificationChannel informationChannel = new NotificationChannel(
                        "0001_mpo_notification_channel_information",
                        getString(
                                R.string.mpo_information_notification_channel_name),
                        NotificationManager.IMPORTANCE_LOW);
                informationChannel.setDescription(getString(
                        R.string.mpo_information_notification_channel_description));

                // Update notifications get IMPORTANCE_NONE, so they stay hidden unless the user
                // raises the channel's importance; information notifications get low importance.
                NotificationChannel mpoChannelUpdates = new NotificationChannel(
                        "0002_mpo_notification_channel_updates",
                        getString(
                                R.string.mpo_updates_notification_channel_name),
                        NotificationManager.IMPORTANCE_NONE);
                mpoChannelUpdates.setDescription(getString(
                        R.string.mpo_updates_notification_channel_description));

                // Creating a channel that already exists again updates only its name and
                // description, so repeating this on every start keeps them current.
                manager.createNotificationChannel(informationChannel);
                manager.createNotificationChannel(mpoChannelUpdates);

            }
        }
    }
}
