/*
 * Supplies app identity values from a Context: the package version name, an app name read from
 * manifest meta-data, and a per-installation ID. The ID is a random UUID written once to a file in
 * the app's files directory and read back on later calls, so it persists until the app's data is
 * removed. The app name and ID are kept in static fields after the first successful read and are
 * not looked up again.
 */
package com.quavatra.android.brivel.base.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class Installation {
    /**
     * The empty array serves only as the monitor guarding creation of the ID file.
     */
    private static final Object[] lock = {};
    private static String installationId = null;
    private static String appName;

    private Installation() {
    }

    public static String getVersionName(Context context) {
        String version = null;

        try {
            // The ComponentName is built only to obtain the package name of the given Context.
            final ComponentName componentName = new ComponentName(context, Installation.class);
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo info = packageManager.getPackageInfo(componentName.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NullPointerException e) {
        }

        // Null when the package is not found or a NullPointerException occurs during the lookup,
        // since both are caught and ignored.
        return version;
    }

    public static String getAppName(Context context) {
        // Only a successful lookup is cached; a missing meta-data bundle or FT_APP_NAME entry
        // throws a RuntimeException on every call.
        if (appName == null) {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo.metaData == null) {
                    throw new RuntimeException("FT_APP_NAME not found in manifest");
                }
                String name = applicationInfo.metaData.getString("FT_APP_NAME");
                if (name == null) {
                    throw new RuntimeException("FT_APP_NAME not found in manifest");
                }
                // The cached name has its leading and trailing whitespace removed.
                appName = name.trim();
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException("FT_APP_NAME not found in manifest", e);
            }
        }
        return appName;
    }

    public static String getInstallationId(Context context) {
        // The null check runs outside the lock, so two threads can both enter; the second, once
        // inside, finds the file present and reads the existing ID instead of writing a new one.
        if (installationId == null) {
            synchronized (lock) {
                File installation = new File(context.getFilesDir(), "BRIVEL_INSTALLATION");
                try {
                    // The file is written only when absent, so later calls and later runs read the
                    // same UUID.
                    if (!installation.exists()) {
                        writeNewId(installation);
                    }
                    installationId = readId(installation);
                } catch (Exception e) {
                    // Any I/O failure is rethrown unchecked, and installationId stays null so the
                    // next call retries.
                    throw new RuntimeException(e);
                }
            }
        }
        return installationId;
    }

    private static String readId(File f) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(f, "r");
        // The buffer is sized to the whole file, which holds the UUID text written by writeNewId.
        byte[] buffer = new byte[(int) randomAccessFile.length()];
        randomAccessFile.readFully(buffer);
        randomAccessFile.close();
        // Decodes with the platform default charset, the same one getBytes() uses in writeNewId.
        return new String(buffer);
    }

    private static void writeNewId(File f) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        // randomUUID gives a random version-4 UUID; its canonical text form is 36 characters.
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
