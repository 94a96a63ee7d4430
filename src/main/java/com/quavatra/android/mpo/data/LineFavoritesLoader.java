/*
 * Fetches traffic information for the stored line favorites in one server request, attaches the
 * matching items to each favorite and reports through a LoadCallback. FavoritesStore supplies the
 * list once, before the request, and that same list object is filled, sorted and finally handed to
 * onSuccess. The response callback passes start, finish and error events straight through, while
 * onRoot both stores the received infos and shares them out among the favorites.
 * FavoriteDateComparator then orders favorites by the start dates of their attached infos.
 */
package com.quavatra.android.mpo.data;

import android.content.Context;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.converter.TrafficInfoMapper;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfo;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.mpo.entity.LineFavorite;
import com.quavatra.android.mpo.entity.TrafficInfoRequest;
import com.quavatra.android.mpo.fragments.trafficinfo.comparators.TrafficInfoComparator;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

public class LineFavoritesLoader {

    public static int loadCount = 0;
    
    public static void loadTrafficForFavorites(Context context, final LoadCallback<LineFavorite> callback) {
        // Final so the anonymous callback can reach it; this one list is both the request input
        // and the result given to onSuccess.
        final List<LineFavorite> favorites = FavoritesStore.getLineFavorites();
        
        ServerRequest serverRequest = new ServerRequest(context, new TrafficInfoRequest(favorites));
        serverRequest.get(new AsyncResponseCallback(JsonResponseRoot.class) {
            
            @Override
            public void onStart() {
                callback.onStart();
            }
            
            @Override
            protected void onRoot(JsonResponseRoot root) {
                // With no root or no data the list is left as it was, unsorted and without new
                // infos.
                if (root != null && root.getData() != null) {
                    List<TrafficInfo> allTrafficInfos = TrafficInfoMapper.toTrafficInfos(root.getData());
                    TrafficInfoMapper.storeTrafficInfos(root.getData().getTrafficInfos(), root.getData().getTrafficInfoCategories());
                    
                    for (LineFavorite favorite : favorites) {
                        List<TrafficInfo> lineTrafficInfos = new ArrayList<>();
                        for (TrafficInfo trafficInfo : allTrafficInfos) {
                            // An info is attached when its related lines contain the favorite's
                            // line name, so one info naming two lines is attached to both
                            // favorites.
                            if (trafficInfo.getRelatedLines().contains(favorite.getLine().getName())) {
                                lineTrafficInfos.add(trafficInfo);
                            }
                        }
                        // Each favorite's own list is sorted with TrafficInfoComparator before it
                        // is stored, so later readers get it in that order.
                        Collections.sort(lineTrafficInfos, new TrafficInfoComparator());
                        favorite.setTrafficInfos(lineTrafficInfos);
                        favorite.getTrafficInfosByCategory();
                        
                    }
                    
                    // sort the favorites by their traffic info dates
                    Collections.sort(favorites, new FavoriteDateComparator());
                }
            }
            
            @Override
            public void onData(JsonResponseData data, JsonResponseMessage message) {
                // Hands over the favorites list captured above; the data and message arguments are
                // not read.
                callback.onSuccess(favorites);
            }
            
            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }
    
    /**
     * Only onSuccess must be implemented; onStart and onFinish do nothing by default and onError
     * logs the throwable.
     */
    public static abstract class LoadCallback<K> {
        protected void onStart() { }
        protected abstract void onSuccess(List<K> favorites);
        protected void onError(Throwable t) {
            LogFacade.error(t, "got an exception");
        }
        protected void onFinish() { }
    }
    
    /**
     * Date comparator for favorites.
     */
    public static class FavoriteDateComparator implements Comparator {
        @Override
        public int compare(Object source, Object target) {
            // Casts both arguments to LineFavorite, so sorting a list of any other type with this
            // comparator throws ClassCastException.
            return compareFavorites((LineFavorite) source, (LineFavorite) target);
        }
        
        /**
         * Orders by earliest traffic date, latest first: earliest dates of 3 May and 1 May put the
         * 3 May favorite ahead. A favorite with a dated info precedes one without; when neither
         * has a date, one with any infos precedes one with none, and every other pair is equal.
         */
        public int compareFavorites(LineFavorite favorite1, LineFavorite favorite2) {
            DateTime earliestTrafficDate1 = getEarliestTrafficDate(favorite1);
            DateTime earliestTrafficDate2 = getEarliestTrafficDate(favorite2);
            if (earliestTrafficDate1 != null && earliestTrafficDate2 != null) {
                return earliestTrafficDate1.isAfter(earliestTrafficDate2) ? -1 : (earliestTrafficDate1.isBefore(earliestTrafficDate2) ? 1 : 0);
            } else if (earliestTrafficDate1 == null && earliestTrafficDate2 != null) {
                return 1;
            } else if (earliestTrafficDate1 != null && earliestTrafficDate2 == null) {
                return -1;
            }
            // Reached only when both earliest dates are null.
            if (favorite1.getTrafficInfos().isEmpty() && favorite2.getTrafficInfos().isEmpty()) {
                return 0;
            } else if (favorite1.getTrafficInfos().isEmpty()) {
                return 1;
            } else if (favorite2.getTrafficInfos().isEmpty()) {
                return -1;
            }
            return 0;
        }
        
        /**
         * Keeps the earliest period start, for example starts of 3 May and 1 May
         * give 1 May. Null if no info has a period.
         */
        private DateTime getEarliestTrafficDate(LineFavorite lineFavorite) {
            DateTime earliestTrafficInfoDate = null;
            for (TrafficInfo trafficInfo : lineFavorite.getTrafficInfos()) {
                // Infos without a time interval are skipped and cannot become the result.
                if (trafficInfo.getTimeInterval() != null) {
                    if (earliestTrafficInfoDate == null || earliestTrafficInfoDate.isAfter(trafficInfo.getTimeInterval().getStart())) {
                        earliestTrafficInfoDate = trafficInfo.getTimeInterval().getStart();
                    }
                }
            }
            return earliestTrafficInfoDate;
        }
    }
}
