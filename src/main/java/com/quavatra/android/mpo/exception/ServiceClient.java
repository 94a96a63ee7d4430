/*
 * Builds the web service connection settings: the host comes from the build flavor or, in DEV
 * builds, from a stage stored in the "service_stage" preferences, with 30-second timeouts, HTTPS
 * and a disk cache. A server override from AppSettings replaces the scheme, host and path. The
 * static methods write, test and read that stored stage; setStage changes the shared instance at
 * once, but later constructions read the stored stage only in DEV builds.
 */
package com.quavatra.android.mpo.exception;

import android.content.Context;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.net.request.WebserviceConfig;
import com.quavatra.android.mpo.AppConfig;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.squareup.okhttp.Cache;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ServiceClient extends WebserviceConfig {

    public ServiceClient(Context context) {
        if (context.getSharedPreferences("service_stage", Context.MODE_PRIVATE).contains("stage") && AppConfig.stage == ServerStage.DEV) {
            host = context.getSharedPreferences("service_stage", Context.MODE_PRIVATE).
                    getString("stage", AppSettings.getInstance().getBuildFlavor());
        } else {
            host = AppSettings.getInstance().getBuildFlavor();
        }
        connectTimeoutMillis = (int)TimeUnit.SECONDS.toMillis(30);
        readTimeoutMillis = (int)TimeUnit.SECONDS.toMillis(30);
        scheme = "https";

        endpointPath = "api.example";
        // A local stand-in server, when set, takes the place of scheme, stage and host.
        final String server = AppSettings.getServerOverride();
        if (server != null) {
            scheme = server.substring(0, server.indexOf("://"));
            host = "";
            endpointPath = server.substring(server.indexOf("://") + 3);
        }

        testMode = AppSettings.getInstance().isDemoMode();

        installHttpCache(context);
    }

    /**
     * Install an HTTP disk cache (20mb).
     * @param context The context whose cache directory is used.
     */
    private void installHttpCache(Context context) {
        try {
            final File cacheDir = new File(context.getCacheDir(), "http");
            // 20 × 1024 × 1024 = 20,971,520 bytes; if creating or attaching the cache fails, the
            // error is only logged and the client is left as it was.
            final Cache cache = new Cache(cacheDir, 1024 * 1024 * 20);

            client.setCache(cache);

            LogFacade.debug("INSTALLED HTTP CACHE - USED MEMORY: " + cache.getSize() / 1024 + "/" + cache.getMaxSize() / 1024 + " kB (" + cache.getSize() + " Bytes)");

        } catch (final Exception e) {
            LogFacade.error(e, "Unable to install disk cache.");
        }
    }

    public static boolean setStage(final Context context, final String stage) {
        boolean retVal = false;

        // A zero-length build flavor leaves everything unchanged and returns false; otherwise the
        // shared instance switches host and the stage is saved synchronously with commit.
        if (AppSettings.getInstance().getBuildFlavor().length() > 0) {
            WebserviceConfig.getInstance().setHost(stage);

            context.getSharedPreferences("service_stage", Context.MODE_PRIVATE).
                    edit().putString("stage", stage).commit();

            retVal = true;
        }

        return retVal;
    }

    public static boolean isStageOverridden(final Context context) {
        // A missing stored stage defaults to the flavor, so this is false until a different stage
        // has been saved, and always false outside DEV.
        return (AppConfig.stage == ServerStage.DEV) &&
                (!context.getSharedPreferences("service_stage", Context.MODE_PRIVATE).
                        getString("stage", AppSettings.getInstance().getBuildFlavor()).equals(AppSettings.getInstance().getBuildFlavor()));
    }

    public static String getStage(final Context context) {
        return AppConfig.stage == ServerStage.DEV ?
                context.getSharedPreferences("service_stage", Context.MODE_PRIVATE).
                        getString("stage", AppSettings.getInstance().getBuildFlavor()) :
                AppSettings.getInstance().getBuildFlavor();
    }
}
