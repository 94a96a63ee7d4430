/*
 * Accessibility and layout helpers: a duration text built from localized hour and minute words, a
 * grid span count derived from a size value, and a check for an active spoken-feedback
 * accessibility service. The three methods are independent and keep no state.
 */
package com.quavatra.android.mpo.locationsearch;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.quavatra.android.salzburgag.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccessibilityUtils {
    public static String formatDuration(Context context, long minutes) {
        String result;
        // Only durations above 60 minutes are split, so 60 stays 60 minutes. For example, 125
        // gives 2 with the plural hour word and 5 with the plural minute word, while 61 gives 1
        // hour and 1 minute with the singular words.
        if (minutes > 60L) {
            Long hours = (long)Math.floor((double)(minutes / 60L));
            long remainingMinutes = minutes - hours * 60L;
            result = hours + " " + (hours > 1L ? context.getString(R.string.ft_mpo_hour_plural) : context.getString(R.string.ft_mpo_hour_singular)) + " " + remainingMinutes + " " + (remainingMinutes > 1L ? context.getString(R.string.ft_mpo_minute_plural) : context.getString(R.string.ft_mpo_minute_singular));
        } else {
            result = minutes + " " + (minutes > 1L ? context.getString(R.string.ft_mpo_minute_plural) : context.getString(R.string.ft_mpo_minute_singular));
        }

        return result;
    }

    public static int computeSpanCount(float value) {
        float divisor = 30.0F;
        // One span per 30 units, rounded: 95 gives 3.17, which rounds to 3. Any value under 15
        // rounds to 0 and falls back to 12 spans.
        int spanCount = Math.round(value / divisor);
        if (spanCount == 0) {
            spanCount = 12;
        }

        return spanCount;
    }

    public static boolean isScreenReaderActive(Context ctx) {
        Intent screenReaderIntent = new Intent("android.accessibilityservice.AccessibilityService");
        screenReaderIntent.addCategory("android.accessibilityservice.category.FEEDBACK_SPOKEN");
        List screenReaders = ctx.getPackageManager().queryIntentServices(screenReaderIntent, 0);
        ContentResolver cr = ctx.getContentResolver();
        List runningServices = new ArrayList();
        // Package names of all running services, used as the fallback check below.
        Iterator iterator = ((ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE).iterator();

        while(iterator.hasNext()) {
            ActivityManager.RunningServiceInfo serviceInfo = (ActivityManager.RunningServiceInfo)iterator.next();
            runningServices.add(serviceInfo.service.getPackageName());
        }

        // Only the first installed screen reader is checked
        iterator = screenReaders.iterator();
        if (iterator.hasNext()) {
            ResolveInfo screenReader = (ResolveInfo)iterator.next();
            Cursor cursor = cr.query(Uri.parse("content://" + screenReader.serviceInfo.packageName + ".providers.StatusProvider"), null, null, null, null);
            // A status provider in the reader's own package answers directly, with 1 meaning on.
            // Without a readable row, the reader counts as active if one of its package's services
            // is running.
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(0);
                cursor.close();
                return status == 1;
            } else {
                return runningServices.contains(screenReader.serviceInfo.packageName);
            }
        } else {
            return false;
        }
    }
}
