/*
 * Keeps a bound client supplied with live monitor data for one MonitorLineRequest, combining a
 * short-lived cache in LocationCache with periodic server fetches. A client binds, gets the
 * service through LocalBinder, and calls start with its listener and request; detach ends the
 * cycle. Each successful load or cache hit schedules refreshTask 25 seconds later, and refreshTask
 * forces a server fetch, so the cycle repeats until detach, an error stop or onDestroy. Results,
 * errors and loading state reach the client only through MonitorListener, and only while a
 * listener is attached.
 */
package com.quavatra.android.mpo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.converter.JsonEntityConverter;
import com.quavatra.android.brivel.converter.TrafficInfoMapper;
import com.quavatra.android.brivel.entities.monitor.Monitor;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.mpo.data.LocationCache;
import com.quavatra.android.mpo.exception.ApiException;
import com.quavatra.android.mpo.fragments.monitor.filter.MonitorLineRequest;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.Seconds;

public class MonitorUpdateService extends Service {

    private static String TAG = "MonitorUpdateService";

    // Binder given to clients
    private final IBinder binder = new LocalBinder();

    private MonitorListener listener;
    private MonitorLineRequest monitorItem;

    private ServerRequest request;

    /**
     * Created when the service is constructed, which happens on the main thread, so refreshTask
     * runs there.
     */
    private Handler handler = new Handler();
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh(true);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogFacade.info("Received start id " + startId + ": " + intent);
        // START_STICKY makes the system recreate the service after it is killed, but monitorItem
        // starts out null again, so nothing refreshes until start is called.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        LogFacade.debug("destroying MonitorUpdateService");
        if(request != null) {
            request.cancel();
        }
        // Removing every pending message drops the scheduled refreshTask, so no fetch runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void start(MonitorListener listener, MonitorLineRequest monitorItem) {
        this.monitorItem = monitorItem;
        this.listener = listener;
        // Passing false lets a fresh cache entry be used instead of a server call.
        refresh(false);
    }

    public void detach(MonitorListener listener) {
        this.listener = null;
        stopUpdating();
    }

    /**
     * Cancels any running request and pending refresh before loading, so at most one request and
     * one scheduled refresh exist at a time. Does nothing until start has set monitorItem.
     */
    public synchronized void refresh(boolean force) {
        if (monitorItem != null) {
            if (request != null) {
                request.cancel();
            }
            handler.removeCallbacksAndMessages(null);
            if (force) {
                fetchFromServer();
            } else {
                loadData();
            }

        }
    }

    private void loadData() {
        // Goes to the server when there is no cache time or no cached list, when the list is
        // empty, or when the entry is 15 seconds old or more. Example: data cached 10 s ago is
        // served from cache, and the forced refresh follows 25 s later.
        if (LocationCache.getCacheTime(monitorItem) == null || LocationCache.getCachedMonitors(monitorItem) == null) {
            LogFacade.debug("new monitoritem, requesting data from server");
            fetchFromServer();
        } else if(LocationCache.getCachedMonitors(monitorItem).size() <=0) {
            LogFacade.debug("cached monitordata empty, reloading from server... ");
            fetchFromServer();
        } else if(Seconds.secondsBetween(LocationCache.getCacheTime(monitorItem),
                new DateTime()).getSeconds() >= 15) {
            LogFacade.debug("cached monitor data age too old, reloading from server");
            fetchFromServer();
        } else {
            LogFacade.debug("using cached monitor data");
            notifyData();
            handler.postDelayed(refreshTask, 25000l);
        }
    }

    private void stopUpdating() {
        LogFacade.debug("stopping updating routine");
        if (request != null) {
            request.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void fetchFromServer() {
        if (request != null) {
            request.cancel();
        }
        // A new ServerRequest is built for each fetch and kept in request, so refresh, detach and
        // onDestroy can cancel it.
        request = new ServerRequest(this, monitorItem);
        request.get(new AsyncResponseCallback(JsonResponseRoot.class) {

            List<Monitor> monitors;

            @Override
            public void onStart() {
                super.onStart();
                notifyLoading(true, false);
            }

            @Override
            public void onError(Throwable error) {
                LogFacade.error(error, "error loading monitor");
                // With no cache time yet, the time of the failure is stored as the cache time and
                // updating stops. Otherwise errors are tolerated until 2 minutes after the last
                // cache time, with a retry every 25 s. Example: last cache 1 minute ago gives a
                // retry; 2 minutes or more stops updating and reports the error.
                if (LocationCache.getCacheTime(monitorItem) == null) {
                    LocationCache.cacheTime(monitorItem, new DateTime());
                    //stop updating on error
                    stopUpdating();
                    notifyError(error);
                } else {
                    DateTime lastUpdate = LocationCache.getCacheTime(monitorItem);
                    int minutesSinceLastUpdate = Minutes.minutesBetween(lastUpdate,
                            new DateTime()).getMinutes();
                    if (minutesSinceLastUpdate >= 2) {
                        //stop updating on error
                        stopUpdating();
                        notifyError(error);
                    } else {
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(refreshTask, 25000l);
                    }
                }
            }

            @Override
            protected void onRoot(JsonResponseRoot root) {
                // monitors is assigned only here and read in onData; the response's traffic infos
                // and POIs are stored as side effects.
                monitors = JsonEntityConverter.convertMonitors(root);
                TrafficInfoMapper.storeTrafficInfos(root.getData().getTrafficInfos(), root.getData().getTrafficInfoCategories());
                JsonEntityConverter.saveNews(root.getData().getPois());
            }

            @Override
            public void onData(JsonResponseData data, JsonResponseMessage message) {
                // An empty list is reported as an ApiException, is not cached, and schedules no
                // refresh, so updating stops until refresh or start is called again.
                if (monitors.size() > 0) {
                    LocationCache.cacheMonitors(monitorItem, monitors, new DateTime());
                    notifyData();
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(refreshTask, 25000l);
                } else {
                    notifyError(new ApiException());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Pairs with notifyLoading(true, false) in onStart.
                notifyLoading(false, false);
            }

        });
    }

    /**
     * Reads from LocationCache, so the listener always gets the cached list for monitorItem.
     */
    private void notifyData() {
        if(listener!=null) {
            listener.onMonitorData(LocationCache.getCachedMonitors(monitorItem));
        }
    }

    private void notifyError(Throwable error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    private void notifyLoading(boolean loading, boolean refresh) {
        if (listener != null) {
            listener.onLoadingChanged(loading, refresh);
        }
    }

    /**
     * Binder that hands bound clients this service instance.
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the running instance so that bound clients in the same process can call start,
         * refresh and detach directly.
         */
        public MonitorUpdateService getService() {
            return MonitorUpdateService.this;
        }
    }

    public interface MonitorListener {

        void onError(Throwable e);

        void onMonitorData(List<Monitor> lines);

        void onLoadingChanged(boolean isLoading, boolean refreshing);

    }

}
