/*
 * Stores sync state in the private SharedPreferences file sync_data: server timestamps and
 * markers, the saved sync info as JSON, and per-plan download times. A forced network plan
 * download works as a pair of timestamps, the global force time written by setForcedDownloadDate
 * and each plan's download time written by setPlanDownloadedDate, which isPlanDownloadForced
 * compares. Every write uses apply, which updates the in-memory values at once and writes to disk
 * in the background.
 */
package com.quavatra.android.mpo.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.net.request.WebserviceConfig;
import com.quavatra.brivel.json.response.sync.JsonResponseSyncInfo;

import org.joda.time.DateTime;

public class SyncPreferences {

    
    /**
     * Returns true only when a force time is stored and the plan has either no download time or
     * one earlier than it. Example: force at 1000 ms and a download at 900 gives true, a download
     * at 1200 gives false. A null context gives false.
     */
    public static boolean isPlanDownloadForced(Context context, long id, DateTime planUpdated) {
        if (context != null) {
            SharedPreferences prefs = getPrefs(context);

            long forceDownloadMillis = prefs.getLong(FORCE_NETWORKPLANS_DOWNLOAD_TIMESTAMP, 0L);
            
            if (forceDownloadMillis == 0L) {
                LogFacade.debug("plan (" + id + ") has not yet been force to download");
            } else {
                DateTime forceDownloadDate = new DateTime(forceDownloadMillis);
                long lastDownloadMillis = prefs.getLong(planDownloadKey(id), 0L);
                if (lastDownloadMillis == 0L) {
                    LogFacade.debug("plan (" + id + ") never downloaded before, forcing download");
                    return true;
                } else if (new DateTime(lastDownloadMillis).isBefore(forceDownloadDate)) {
                    LogFacade.debug("plan (" + id + ") out of date, forcing download");
                    return true;
                }
            }
        }
        return false;
    }
    
    public static void setForcedDownloadDate(Context context, DateTime date) {
        getPrefs(context).edit().putLong(FORCE_NETWORKPLANS_DOWNLOAD_TIMESTAMP, date.getMillis()).apply();
        // Setting a new force time also clears the stored sensible map points through
        // FavoritesStore.
        FavoritesStore.clearSensibleMapPoints();
    }

    public static void setPlanDownloadedDate(Context context, DateTime date, long planId) {
        LogFacade.debug("setting plan (" + planId + ") downloaded date to prefs");
        // Recording a time at or after the force time stops isPlanDownloadForced from returning
        // true for this plan.
        getPrefs(context).edit().putLong(planDownloadKey(planId), date.getMillis()).apply();
    }

    /**
     * Clears the stored municipalities, lines and plans and the cached stop and line data.
     * 
     * @param context
     */
    public static void refreshAllData(Context context) {
        FavoritesStore.clearMunicipalities();
        FavoritesStore.clearLinesAndPlans();
        StopAndLineData.clearCache();
    }

    public static void setPoiCategoriesUpdated(Context context, String time) {
        getPrefs(context).edit().putString(POI_CATS_UPDATED, time).apply();
    }
    
    public static void setLineDataInvalidated(Context context, String timeStamp) {
        getPrefs(context).edit().putString(LINE_DATA_INVALIDATED_SETTING, timeStamp).apply();
    }
    
    public static void setNetworkplanDataInvalidated(Context context, String timeStamp) {
        getPrefs(context).edit().putString(NETWORKPLAN_DATA_INVALIDATED_SETTING, timeStamp).apply();
    }
    
    public static void setSearchSettingsUpdated(Context context, String time) {
        getPrefs(context).edit().putString(SEARCH_SETTINGS_UPDATED, time).apply();
    }
    
    public static void setInstancesUpdated(Context context, String time) {
        getPrefs(context).edit().putString(INSTANCES_UPDATED, time).apply();
    }

    public static void saveSyncInfo(Context context, JsonResponseSyncInfo info) {
        String json = WebserviceConfig.getInstance().getGson().toJson(info);
        // The object is stored as Gson JSON text under the sync_info key.
        getPrefs(context).edit().putString(SyncPreferences.SYNCINFO, json).apply();
    }

    public static void setSyncInfoLevel(Context context, String syncInfoLevel) {
        getPrefs(context).edit().putString(SyncPreferences.SYNCINFO_LEVEL, syncInfoLevel).apply();
    }
    
    public static String getSyncInfoLevel(Context context) {
        return getPrefs(context).getString(SyncPreferences.SYNCINFO_LEVEL, null);
    }
    
    public static void clearSyncData(Context context) {
        // Removes every key in sync_data, including the force time and all per-plan times, so no
        // plan counts as forced afterwards.
        getPrefs(context).edit().clear().apply();
    }

    public static final String SYNCINFO = "sync_info";
    public static final String SYNCINFO_LEVEL = "sync_info_level";
    public static final String POI_CATS_UPDATED = "timestamp_poi_cats_updated";
    public static final String SEARCH_SETTINGS_UPDATED = "timestamp_searchsettings_updated";
    public static final String INSTANCES_UPDATED = "timestamp_instances_updated";
    public static final String FORCE_NETWORKPLANS_DOWNLOAD_TIMESTAMP = "force_networkplans_download_date";
    public static final String LINE_DATA_INVALIDATED_SETTING = "line_data_invalidated";
    public static final String NETWORKPLAN_DATA_INVALIDATED_SETTING = "networkplan_data_invalidated";
    
    private static String planDownloadKey(long id) {
        // Per-plan keys extend the force key; for example, id 42 gives
        // force_networkplans_download_date_42.
        return FORCE_NETWORKPLANS_DOWNLOAD_TIMESTAMP + "_" + id;
    }
    
    private static SharedPreferences getPrefs(Context context) {
        // Every method reads and writes this one named file, kept private to the app by
        // MODE_PRIVATE.
        return context.getSharedPreferences("sync_data", Context.MODE_PRIVATE);
    }
}
