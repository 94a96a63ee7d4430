/*
 * Runs a data sync on the IntentService worker thread each time it is started. onHandleIntent
 * marks the sync as running, announces it on the DataContext bus, shows an ongoing notification
 * and sends a blocking sync request. The response handler applies cache invalidations, POI
 * category selections, instance changes, search settings and the info message, and stamps each
 * applied area in SyncPreferences with the server time. It then starts the stop-category lookup
 * and the stop and line reload, and, when enabled, the unread traffic-info count. The static flags
 * are shared with callers. finishSync runs from onDestroy or onTaskRemoved; it clears running,
 * cancels the notification and posts the finish event.
 */
package com.quavatra.android.mpo.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.quavatra.android.brivel.image.ImageCacheHolder;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.base.util.NullSafe;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfo;
import com.quavatra.android.brivel.converter.TrafficInfoMapper;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.brivel.net.callbacks.SyncResponseCallback;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.brivel.net.request.SyncServerRequest;
import com.quavatra.android.brivel.net.request2.StaticUrlBuilder;
import com.quavatra.android.mpo.data.DataContext;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.LineFavoritesLoader;
import com.quavatra.android.mpo.data.StopAndLineData;
import com.quavatra.android.mpo.data.SyncPreferences;
import com.quavatra.android.mpo.data.events.ProgressEvent;
import com.quavatra.android.mpo.data.events.ServiceEvent;
import com.quavatra.android.mpo.data.events.SyncInfoEvent;
import com.quavatra.android.mpo.entity.Instance;
import com.quavatra.android.mpo.entity.LineFavorite;
import com.quavatra.android.mpo.entity.SyncRequest;
import com.quavatra.android.mpo.entity.TrafficInfoRequest;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.locationsearch.SearchOptions;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumPoiCategoryType;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseInstance;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;
import com.quavatra.brivel.json.response.poi.JsonResponsePoiCategory;
import com.squareup.okhttp.CacheControl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.joda.time.DateTime;

/**
 * sync based on background thread
 */
public class SyncService extends IntentService {

    // number of finished sync runs
    private static AtomicInteger destroyCount = new AtomicInteger(0);
    /**
     * Set to true at the start of onHandleIntent and back to false by finishSync; startSyncIfIdle
     * and showNotification read it.
     */
    private static AtomicBoolean running = new AtomicBoolean(false);
    /**
     * True only between the sync callback's onStart and onFinish; the follow-up requests read it
     * to choose network or cache.
     */
    private static AtomicBoolean forceNetwork = new AtomicBoolean(false);

    /**
     * Returns true only when it asked the system to start the service, so callers can tell a new
     * run from one that was skipped because a sync was running.
     */
    public static boolean startSyncIfIdle(Context context) {
        boolean start = false;
        // Checking and launching are separate steps, so two callers that check at the same moment
        // can both launch. The IntentService then queues the second intent behind the first.
        if (!running.get()) {
            LogFacade.debug("start sync service from syncService itself");
            start = true;
            SyncService.launch(context);
        } else {
            LogFacade.debug("sync service is not starting because its still running");
        }

        return start;
    }

    public static void launch(Context context) {
        context.startService(new Intent(context, SyncService.class));
    }

    public static void stopSync(Context ctx) {
        LogFacade.debug("Stopping sync service");
        ctx.stopService(new Intent(ctx, SyncService.class));
    }

    /**
     * True once finishSync has run at least once in this process, not only while the service is
     * stopped.
     */
    public static boolean isDestroyed() {
        return destroyCount.get() > 0;
    }

    public static boolean isRunning() {
        return running.get();
    }

    public static boolean isForceNetwork() {
        return forceNetwork.get();
    }

    public static void setForceNetwork(boolean forceNetwork) {
        SyncService.forceNetwork.set(forceNetwork);
    }

    public SyncService() {
        super(SyncService.class.getSimpleName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogFacade.debug("sync service is starting");

        // Must be set before showNotification, which returns early when running is false.
        running.set(true);
        DataContext.bus.post(new ServiceEvent(ServiceEvent.ServiceState.SERVICE_START));
        showNotification();


        // Exceptions from fetchSyncData are logged and posted through reportError instead of
        // ending the worker thread.
        try {
            fetchSyncData();
        } catch (Exception e) {
            reportError(e);
        }

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogFacade.debug("onTaskRemoved()");
        // finishSync can also run from onDestroy, so the finish event and the counter increment
        // can happen twice for one run.
        finishSync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogFacade.debug("onDestroy()");
        finishSync();
    }

    private void finishSync() {
        destroyCount.incrementAndGet();
        DataContext.bus.post(new ServiceEvent(ServiceEvent.ServiceState.SERVICE_FINISH));
        // Cancels notification id 5895, the same id that showNotification posts.
        NotificationManagerCompat.from(this).cancel(5895);
        running.set(false);
    }

    /**
     * The request runs synchronously, so every step in onData, including the follow-up requests it
     * starts, is triggered before onHandleIntent returns.
     */
    private void fetchSyncData() {
        SyncServerRequest request = new SyncServerRequest(this, new SyncRequest());

        // The sync itself always bypasses the HTTP cache.
        request.setCacheControl(CacheControl.FORCE_NETWORK);

        request.getSynchronous(new SyncResponseCallback(JsonResponseRoot.class) {
            @Override
            public void onStart() {
                SyncService.setForceNetwork(true);
            }

            @Override
            public void onError(Throwable error) {
                reportError(error);
            }

            @Override
            public void onData(JsonResponseData data, JsonResponseMessage message) {

                boolean updated;
                // Every SyncPreferences timestamp below uses this value. It is the server time
                // when a message is present, otherwise the device time formatted with the pattern
                // on the next lines.
                String date = null;
                if (message != null) {
                    date = message.getServerTime();
                } else {
                    date = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)).format(new Date());
                }

                // Only the presence of the "line" and "networkPlan" keys matters; their map values
                // are never read.
                if (data.getInvalidateCache() != null) {
                    HashMap<String, Object> invalidateCache = data.getInvalidateCache();
                    if (invalidateCache.containsKey("line")) {
                        LogFacade.debug("lines invalidated, deleting line related data from database");

                        // delete line related data
                        SyncPreferences.refreshAllData(SyncService.this);

                        //set sync preference for line data
                        SyncPreferences.setLineDataInvalidated(SyncService.this, date);

                        // clear image cache
                        ImageCacheHolder.getInstance().clearDiskCache();
                        ImageCacheHolder.getInstance().clearMemory();
                    }
                    if (invalidateCache.containsKey("networkPlan")) {
                        LogFacade.debug("networkplans invalidated, forcing download");
                        FavoritesStore.clearNetworkPlans();
                        // Stores the current time as the forced download date, alongside the
                        // invalidation timestamp.
                        SyncPreferences.setForcedDownloadDate(SyncService.this, new DateTime());
                        SyncPreferences.setNetworkplanDataInvalidated(SyncService.this, date);
                    }
                }

                //enable new categories server side
                if (data.getNewPoiCategories() != null) {
                    for (Long id : data.getNewPoiCategories()) {
                        FavoritesStore.setPoiCategorySelected(id, true);
                    }
                }

                //disable removed categories server side
                if (data.getDeletedPoiCategories() != null) {
                    for (Long id : data.getDeletedPoiCategories()) {
                        FavoritesStore.setPoiCategorySelected(id, false);
                    }
                }

                // Written on every successful sync, even when both category lists are null.
                SyncPreferences.setPoiCategoriesUpdated(SyncService.this, date);

                //update instances if available
                updated = false;
                // The store is opened only when at least one list is present. Empty lists leave
                // updated false, so the instances timestamp is not written.
                if (data.getDeletedInstances() != null || data.getInstances() != null) {

                    Instance.InstanceStore store = new Instance.InstanceStore(SyncService.this);

                    if (data.getDeletedInstances() != null) {
                        for (Long id : data.getDeletedInstances()) {
                            // Deletions run before saves, so an id in both lists ends up saved.
                            store.remove(Instance.instanceId(id));
                            updated = true;
                        }
                    }

                    if (data.getInstances() != null) {
                        for (JsonResponseInstance ii : data.getInstances()) {
                            Instance i = Instance.fromResponse(ii);
                            store.save(i.getId(), i);
                            updated = true;
                        }

                    }
                }

                if (updated) {
                    SyncPreferences.setInstancesUpdated(SyncService.this, date);
                }

                updated = false;
                // Each attribute value is converted with toString and parsed. For example, the
                // value "300" becomes delay 300L. A non-numeric or null value throws; the catch
                // skips the remaining attributes and leaves the search-settings timestamp
                // unwritten.
                try {
                    if (data.getAttributes() != null) {
                        if (data.getAttributes().containsKey("SEARCH_DELAY_INTERNAL_PROVIDER")) {
                            SearchOptions.setInternalDelay(SyncService.this, Long.valueOf(data.getAttributes().get("SEARCH_DELAY_INTERNAL_PROVIDER").toString()));
                            updated = true;
                        }

                        if (data.getAttributes().containsKey("SEARCH_MIN_CHARS_INTERNAL_PROVIDER")) {
                            SearchOptions.setInternalMinChars(SyncService.this, Integer.valueOf(data.getAttributes().get("SEARCH_MIN_CHARS_INTERNAL_PROVIDER").toString()));
                            updated = true;
                        }

                        if (data.getAttributes().containsKey("SEARCH_DELAY_EXTERNAL_PROVIDER")) {
                            SearchOptions.setExternalDelay(SyncService.this, Long.valueOf(data.getAttributes().get("SEARCH_DELAY_EXTERNAL_PROVIDER").toString()));
                            updated = true;
                        }

                        if (data.getAttributes().containsKey("SEARCH_MIN_CHARS_EXTERNAL_PROVIDER")) {
                            SearchOptions.setExternalMinChars(SyncService.this, Integer.valueOf(data.getAttributes().get("SEARCH_MIN_CHARS_EXTERNAL_PROVIDER").toString()));
                            updated = true;
                        }

                        if (updated)
                            SyncPreferences.setSearchSettingsUpdated(SyncService.this, date);
                    }
                } catch (Exception e) {
                    LogFacade.error(e, "error while parsing location search attributes");
                }

                //reload stop categories
                loadStopPoiCategories(data.getNewPoiCategories());

                //reload line ids for stops
                loadStopsAndLines();

                if(AppSettings.getInstance().isFavoriteLineCountEnabled()) {
                    updateFavoriteLineCounts();
                }

                if (data.getInfo() != null) {
                    //reset preference if info level has changed
                    if (!data.getInfo().getId().equals(SyncPreferences.getSyncInfoLevel(getApplicationContext()))) {
                        SyncPreferences.setSyncInfoLevel(getApplicationContext(), null);
                    }

                    SyncPreferences.saveSyncInfo(getApplicationContext(), data.getInfo());
                    // Subscribers receive the info on the bus after it has been stored.
                    DataContext.bus.post(new SyncInfoEvent(data.getInfo()));

                }
            }

            @Override
            public void onFinish() {
                // Clearing the flag here makes later lookups outside a sync read from the cache.
                SyncService.setForceNetwork(false);
            }
        });
    }

    private void loadStopPoiCategories(final List<Long> newCategories) {
        ServerRequest stoppoiCategoriesRequest = new ServerRequest(SyncService.this, new StaticUrlBuilder("poiCategories", "poi_categories"));
        // Reads the network during a sync and only the cache otherwise.
        stoppoiCategoriesRequest.setCacheControl(SyncService.this.isForceNetwork() ? CacheControl.FORCE_NETWORK : CacheControl.FORCE_CACHE);
        stoppoiCategoriesRequest.get(new AsyncResponseCallback(JsonResponseRoot.class) {
            @Override
            public void onError(Throwable error) {
                LogFacade.error(error, "Error loading poi categories");
            }

            @Override
            public void onData(JsonResponseData data, JsonResponseMessage message) {
                // A null or empty category list leaves the saved stop category id unchanged.
                if (data.getPoiCategories() != null && !data.getPoiCategories().isEmpty()) {

                    // The ok flag stops the outer loop after the first match, so only one stop id
                    // is saved.
                    boolean ok = false;
                    for (JsonResponsePoiCategory category : data.getPoiCategories()) {
                        if (!ok) {
                            // Only the category named after the stops enum constant is considered,
                            // and only when new ids were sent.
                            if (newCategories != null && EnumPoiCategoryType.stops.toString().equals(category.getName())) {
                                for (Long categoryId : newCategories) {

                                    //Test if this is the stop category
                                    if (categoryId == NullSafe.getLongOrZero(category.getId())) {
                                        //save stop category id
                                        FavoritesStore.setPoiCategoryStopId(categoryId);

                                        ok = true;
                                        break;
                                    }
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * The load's result is not used here; its success only logs the elapsed time, and its failure
     * goes through reportError.
     */
    private void loadStopsAndLines() {
        LogFacade.debug("loading stops and lines");
        final long start = System.currentTimeMillis();
        StopAndLineData.loadMapTypeEntries(new StopAndLineData.ResultCallback2<List<StopAndLineData.MapTypeEntry>>() {

            @Override
            public void onSuccess(List<StopAndLineData.MapTypeEntry> data) {
                LogFacade.debug("took us " + (System.currentTimeMillis() - start) + " ms");
            }

            @Override
            protected void onError(Exception t) {
                reportError(t);
            }

            @Override
            protected void onFinish() {
            }
        }, true);
    }

    /**
     * Counts unseen traffic infos for favorite lines. Each matching pair of info and favorite adds
     * one: one unseen info tied to two favorite lines counts 2.
     */
    private void updateFavoriteLineCounts() {
        SyncServerRequest trafficRequest = new SyncServerRequest(this, new TrafficInfoRequest());
        // As with the POI categories, the network is used only while a sync is running.
        trafficRequest.setCacheControl(SyncService.this.isForceNetwork() ? CacheControl.FORCE_NETWORK : CacheControl.FORCE_CACHE);
        trafficRequest.getSynchronous(new SyncResponseCallback(JsonResponseRoot.class) {
            @Override
            public void onData(JsonResponseData data, JsonResponseMessage message) {

                List<LineFavorite> favorites = FavoritesStore.getLineFavorites();
                List seenTrafInfos = FavoritesStore.getSeenTrafficInfoNames();
                List<TrafficInfo> trafficInfos = TrafficInfoMapper.toTrafficInfos(data);

                int count = 0;
                for (TrafficInfo ti : trafficInfos) {
                    for (LineFavorite fav : favorites) {
                        if (ti.getRelatedLines() != null && ti.getRelatedLines().contains(fav.getLine().getName())) {
                            // Infos without a name are never counted, because seen infos are
                            // tracked by name.
                            if (ti.getName() != null && !seenTrafInfos.contains(ti.getName())) {
                                count++;
                            }
                        }
                    }
                }

                DataContext.bus.post(new ProgressEvent(count));
                // The count is both posted and stored in a static field, so code that misses the
                // event can still read it.
                LineFavoritesLoader.loadCount = count;
            }

            // Errors are ignored, which leaves the previously stored count and sends no event.
            @Override
            public void onError(Throwable error) {
            }
        });
    }

    /**
     * Logs the error and posts it as a ServiceEvent, so listeners learn about failures the same
     * way they learn about start and finish.
     */
    private void reportError(Throwable error) {
        LogFacade.error(error, "Sync Service Error: ");
        DataContext.bus.post(new ServiceEvent(error));
    }

    /**
     * shows the data loading notification while the sync is running
     */
    private void showNotification() {

        // Skips the notification if the run has already been marked finished.
        if (!SyncService.isRunning())
            return;

        NotificationCompat.Builder notificationBuilder;
        notificationBuilder = new NotificationCompat.Builder(this, "0002_mpo_notification_channel_updates");

        // Creates an Intent for the Activity
        Intent notifyIntent = new Intent(this,
                AppSettings.getInstance().getMainActivityClass());

        //If the activity is already in the stack, it is brought to the top
        //and will not be re-created
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 and flags 0 mean repeated syncs reuse the same PendingIntent slot.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 0,
                notifyIntent, 0);

        // Sets the notification fields
        notificationBuilder
                .setSmallIcon(R.drawable.ft_mpo_service_indicator)
                .setContentTitle(getString(R.string.ft_mpo_notification_data_loading_title))
                .setContentText(
                        getString(R.string.ft_mpo_notification_data_loading_description))
                .setOngoing(true)
                .setContentIntent(notifyPendingIntent);

        // Posted as ongoing, so the user cannot dismiss it; finishSync removes it by the same id.
        NotificationManagerCompat.from(this).notify(5895, notificationBuilder.build());
    }
}
