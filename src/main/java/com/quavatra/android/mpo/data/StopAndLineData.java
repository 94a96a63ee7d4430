/*
 * Loads stop and line data for the UI: vehicle types, lines, line favorites grouped by
 * municipality, and map type entries. Each loader runs on a CompatAsyncTask and reports through a
 * ResultCallback2. Data is read from FavoritesStore, and when municipalities, lines or network
 * plans are missing there, blocking ApiCall requests fetch them and save them back into
 * FavoritesStore. Municipalities and map type entries are also held in static fields until
 * clearCache resets them.
 */
package com.quavatra.android.mpo.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.base.util.CompatAsyncTask;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.converter.JsonEntityConverter;
import com.quavatra.android.brivel.entities.common.IParcelable;
import com.quavatra.android.brivel.entities.common.Pair;
import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.brivel.entities.stopandline.Municipality;
import com.quavatra.android.brivel.entities.stopandline.NetworkPlan;
import com.quavatra.android.brivel.net.callbacks.SyncResponseCallback;
import com.quavatra.android.brivel.net.request2.StaticUrlBuilder;
import com.quavatra.android.mpo.entity.LineFavorite;
import com.quavatra.android.mpo.exception.ApiCall;
import com.quavatra.android.mpo.exception.VehicleInfo;
import com.quavatra.android.mpo.service.SyncService;
import com.quavatra.brivel.enums.EnumNetworkPlan;
import com.quavatra.brivel.enums.EnumVehicle;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;
import com.squareup.okhttp.CacheControl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public final class StopAndLineData {


    /**
     * Callback contract for the loaders here: onStart before the background work, then onSuccess
     * or onError, then onFinish. Only onSuccess must be overridden; the default onError just logs.
     */
    public static abstract class ResultCallback2<K> {

        protected void onStart() {
        }

        protected abstract void onSuccess(K result);

        protected void onError(Exception e) {
            LogFacade.error(e, "got an exception");
        }

        protected void onFinish() {
        }

    }

    /**
     * Parcelable wrapper for one EnumVehicle value.
     */
    public static class VehicleTypEntry implements IParcelable {

        public static final Parcelable.Creator<VehicleTypEntry> CREATOR = new Parcelable.Creator<VehicleTypEntry>() {

            @Override
            public VehicleTypEntry createFromParcel(Parcel source) {
                return new VehicleTypEntry(source);
            }

            @Override
            public VehicleTypEntry[] newArray(int size) {
                return new VehicleTypEntry[size];
            }

        };

        public EnumVehicle vehicle;

        public VehicleTypEntry(EnumVehicle vehicle) {
            super();
            this.vehicle = vehicle;
        }

        public VehicleTypEntry(Parcel p) {
            readFromParcel(p);
        }

        /**
         * Localized name through getVehicleTypeName, which falls back to the enum's toString.
         */
        public String getName(Context c) {
            return getVehicleTypeName(c, vehicle);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest,
                                  int flags) {
            // The enum goes through the Parcel as a Serializable, so readFromParcel has to cast it
            // back.
            dest.writeSerializable(vehicle);
        }

        @Override
        public void readFromParcel(Parcel src) {
            vehicle = (EnumVehicle) src.readSerializable();
        }

    }

    /**
     * One row in the map type list. type records which constructor built it: 0 for a municipality
     * header, 1 for an entry with only an id and no title, and 2 for a network plan, which alone
     * carries an EnumNetworkPlan.
     */
    public static class MapTypeEntry {
        private final String         title;
        private final int            type;
        private final long           id;
        private final EnumNetworkPlan networkPlan;

        public MapTypeEntry(Municipality m) {
            title = m.getTitle();
            type = 0;
            id = m.getId();
            networkPlan = null;
        }

        public MapTypeEntry(long id) {
            this.title = null;
            this.type = 1;
            this.id = id;
            networkPlan = null;
        }

        public MapTypeEntry(NetworkPlan np) {
            this.title = np.getTitle();
            this.type = 2;
            this.id = np.getId();
            networkPlan = np.getType();
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public long getId() {
            return id;
        }

        public EnumNetworkPlan getNetworkPlan() {
            return networkPlan;
        }

        @Override
        public String toString() {
            return "MapTypeEntry [title=" + title + ", type=" + type + ", id=" + id + "]";
        }

    }

    /**
     * Process-wide cache filled by getMunicipalities; an empty list counts as not loaded.
     */
    private static List<Municipality> municipalities;

    /**
     * Set only when a map load finished without having to fetch lines or network plans; an empty
     * list is also treated as absent.
     */
    private static List<MapTypeEntry> cachedMapTypeEntries;

    /**
     * Clears both caches so the next getMunicipalities or loadMapTypeEntries call builds them
     * again.
     */
    public static void clearCache() {
        municipalities = null;
        cachedMapTypeEntries = null;
    }

    /**
     * Reads the vehicle types of one municipality from FavoritesStore in the background and
     * returns the started task so the caller can cancel it.
     */
    public static CompatAsyncTask<Void, Void, List<VehicleTypEntry>> loadVehicleTypes(final ResultCallback2<List<VehicleTypEntry>> callback,
                                                                                      final long municipalityId) {
        CompatAsyncTask<Void, Void, List<VehicleTypEntry>> task = new CompatAsyncTask<Void, Void, List<VehicleTypEntry>>() {
            @Override
            protected List<VehicleTypEntry> doInBackground(Void... params) {
                return FavoritesStore.getVehicleTypes(municipalityId, false);
            }

            @Override
            protected void onPreExecute() {
                callback.onStart();
            }

            @Override
            protected void onPostExecute(List<VehicleTypEntry> data) {
                callback.onSuccess(data);
                callback.onFinish();
            }

            @Override
            protected void onCancelled() {
                // A cancelled task calls only onFinish and skips onSuccess.
                callback.onFinish();
            }
        };

        task.startTask();

        return task;
    }

    /**
     * Uses the cached list first, then FavoritesStore, and only then the network. A network result
     * is also saved to FavoritesStore. It may make a synchronous request, which is why only the
     * background tasks here call it.
     */
    protected static List<Municipality> getMunicipalities() {
        if (municipalities == null || municipalities.size() == 0) {
            // A fresh list is assigned before loading, so a failed request leaves it empty, and
            // the size check above then treats it as not loaded on the next call.
            municipalities = new ArrayList<Municipality>();
            List<Municipality> matcache = FavoritesStore.getMunicipalities();
            if (matcache.size() > 0) {
                municipalities.addAll(matcache);
            } else {
                StaticUrlBuilder urlbuilder = new StaticUrlBuilder("municipalities", "municipalities");
                ApiCall api = new ApiCall(urlbuilder);
                // FORCE_NETWORK when SyncService asks for it, otherwise FORCE_CACHE, which answers
                // only from OkHttp's response cache.
                api.setCacheControl(SyncService.isForceNetwork() ? CacheControl.FORCE_NETWORK : CacheControl.FORCE_CACHE);
                api.getSynchronous(new SyncResponseCallback(JsonResponseRoot.class) {

                    @Override
                    public void onError(Throwable t) {
                        // Turns a failed request into an unchecked exception thrown out of the
                        // callback.
                        throw new RuntimeException(t);
                    }

                    @Override
                    public void onData(JsonResponseData data,
                                       JsonResponseMessage message) {
                        // Replaces the field with the converted list instead of filling the one
                        // made above.
                        municipalities = JsonEntityConverter.convertMunicipalities(data.getMunicipalities());
                        FavoritesStore.saveMunicipalities(municipalities);
                    }

                });
            }
        }
        return municipalities;
    }

    /**
     * Downloads network plans and saves them to FavoritesStore. Its only caller is
     * loadMapTypeEntries, and only when the store has none.
     */
    private static void fetchNetworkPlans() {
        StaticUrlBuilder urlbuilder = new StaticUrlBuilder("networkPlans", "networkplans");
        ApiCall api = new ApiCall(urlbuilder);
        api.setCacheControl(SyncService.isForceNetwork() ? CacheControl.FORCE_NETWORK : CacheControl.FORCE_CACHE);
        api.getSynchronous(new SyncResponseCallback(JsonResponseRoot.class) {

            @Override
            public void onError(Throwable t) {
                throw new RuntimeException(t);
            }

            @Override
            public void onData(JsonResponseData data,
                               JsonResponseMessage message) {
                FavoritesStore.saveNetworkPlans(JsonEntityConverter.convertNetworkPlans(data.getNetworkPlans()));
            }

        });
    }

    private static void fetchLines(List<Municipality> municipalities) {
        // With exactly one municipality the request is narrowed to its id, so id 7 gives
        // lineList?mId=7; with any other count all lines are requested.
        StaticUrlBuilder u = new StaticUrlBuilder((municipalities.size() == 1 ? "lineList?mId=" + municipalities.get(0)
                                                                                                                .getId() : "lineList"),
                                                  "line_list");
        ApiCall c = new ApiCall(u);
        c.setCacheControl(SyncService.isForceNetwork() ? CacheControl.FORCE_NETWORK : CacheControl.FORCE_CACHE);
        c.getSynchronous(new SyncResponseCallback(JsonResponseRoot.class) {

            @Override
            public void onError(Throwable t) {
                throw new RuntimeException(t);
            }

            @Override
            public void onData(JsonResponseData data,
                               JsonResponseMessage message) {
                LogFacade.debug("saving lines");
                FavoritesStore.saveLines(JsonEntityConverter.convertLines(data.getLines()));
                // Runs after saveLines so the cleanup sees the newly saved lines.
                FavoritesStore.cleanupLineReferences();
            }

        });
    }

    /**
     * Public blocking fetch of the points for one plan id, saved under that id. Unlike the other
     * fetches it sets no cache control, so the ApiCall default applies.
     */
    public static void fetchSensibleMapPoints(final long plan_id) {
        StaticUrlBuilder u = new StaticUrlBuilder("sensibleMapPoints?planId=" + plan_id, "sensiblemappoints");
        ApiCall c = new ApiCall(u);
        c.getSynchronous(new SyncResponseCallback(JsonResponseRoot.class) {

            @Override
            public void onError(Throwable t) {
                throw new RuntimeException(t);
            }

            @Override
            public void onData(JsonResponseData data,
                               JsonResponseMessage message) {
                FavoritesStore.saveSensibleMapPoints(JsonEntityConverter.convertSensibleMapPoints(data.getSensibleMapPoints()),
                                                     plan_id);
            }

        });
    }

    /**
     * Loads the lines for one municipality and vehicle from FavoritesStore and returns the started
     * task.
     */
    public static CompatAsyncTask<Void, Void, List<Line>> loadLines(final ResultCallback2<List<Line>> callback,
                                                                     final long municipalityId,
                                                                     final EnumVehicle vehicle) {
        CompatAsyncTask<Void, Void, List<Line>> task = new CompatAsyncTask<Void, Void, List<Line>>() {
            private Exception exception;

            @Override
            protected List<Line> doInBackground(Void... params) {
                List<Line> lines = new ArrayList<Line>();
                try {
                    lines.addAll(FavoritesStore.getLinesByVehicle(municipalityId, vehicle));
                } catch (Exception e) {
                    // Kept in a field so onPostExecute can report it through onError; the empty
                    // list returned in that case never reaches onSuccess.
                    exception = e;
                }
                return lines;
            }

            @Override
            protected void onPreExecute() {
                callback.onStart();
            }

            @Override
            protected void onPostExecute(List<Line> data) {
                if (exception != null) {
                    callback.onError(exception);
                } else {
                    callback.onSuccess(data);
                }
                callback.onFinish();
            }
        };

        task.startTask();

        return task;
    }

    /**
     * Follows the same pattern as loadLines, but for all line favorites.
     */
    public static CompatAsyncTask<Void, Void, List<LineFavorite>> loadLineFavorites(final ResultCallback2<List<LineFavorite>> callback) {
        CompatAsyncTask<Void, Void, List<LineFavorite>> task = new CompatAsyncTask<Void, Void, List<LineFavorite>>() {
            private Exception exception;

            @Override
            protected List<LineFavorite> doInBackground(Void... params) {
                List<LineFavorite> lines = new ArrayList<LineFavorite>();
                try {
                    lines.addAll(FavoritesStore.getLineFavorites());
                } catch (Exception e) {
                    exception = e;
                }
                return lines;
            }

            @Override
            protected void onPreExecute() {
                callback.onStart();
            }

            @Override
            protected void onPostExecute(List<LineFavorite> data) {
                if (exception != null) {
                    callback.onError(exception);
                } else {
                    callback.onSuccess(data);
                }
                callback.onFinish();
            }
        };

        task.startTask();

        return task;
    }

    /**
     * For each municipality it searches that municipality's lines for searchText and wraps each
     * match as a LineFavorite. It yields one pair per municipality, even one with no matches.
     * getMunicipalities may go to the network on first use. Any exception ends the loop, and
     * onError gets it in place of the partial list.
     */
    public static CompatAsyncTask<Void, Void, List<Pair<Municipality, List<LineFavorite>>>> loadLineFavoritesByMunicipality(final ResultCallback2<List<Pair<Municipality, List<LineFavorite>>>> callback,
                                                                                                                            final String searchText) {
        CompatAsyncTask<Void, Void, List<Pair<Municipality, List<LineFavorite>>>> task = new CompatAsyncTask<Void, Void, List<Pair<Municipality, List<LineFavorite>>>>() {
            private Exception exception;

            @Override
            protected List<Pair<Municipality, List<LineFavorite>>> doInBackground(Void... params) {
                List<Pair<Municipality, List<LineFavorite>>> lines = new ArrayList<Pair<Municipality, List<LineFavorite>>>();
                try {
                    for (Municipality m : getMunicipalities()) {
                        List<Line> lis = FavoritesStore.searchLines(m.getId(), searchText, true);
                        List<LineFavorite> lifs = new ArrayList<LineFavorite>();
                        for (Line li : lis) {
                            lifs.add(new LineFavorite(li));
                        }
                        // FavoritesStore sets the favorite flags on the whole list in one call per
                        // municipality, after every wrapper exists.
                        FavoritesStore.updateLineFavoriteFlags(lifs);
                        lines.add(new Pair<Municipality, List<LineFavorite>>(m, lifs));
                    }
                } catch (Exception e) {
                    exception = e;
                }
                return lines;
            }

            @Override
            protected void onPreExecute() {
                callback.onStart();
            }

            @Override
            protected void onPostExecute(List<Pair<Municipality, List<LineFavorite>>> data) {
                if (exception != null) {
                    callback.onError(exception);
                } else {
                    callback.onSuccess(data);
                }
                callback.onFinish();
            }
        };

        task.startTask();
        return task;
    }

    /**
     * Runs asynchronously; see the two-argument form for the return value.
     */
    public static boolean loadMapTypeEntries(ResultCallback2<List<MapTypeEntry>> callback) {
        return loadMapTypeEntries(callback, false);
    }

    @SuppressWarnings("unchecked")
    public static boolean loadMapTypeEntries(final ResultCallback2<List<MapTypeEntry>> callback,
                                             boolean synchronous) {
        // On a cache hit the callbacks run at once on the calling thread, onStart is skipped, and
        // true tells the caller the result has already been delivered.
        if (cachedMapTypeEntries != null && cachedMapTypeEntries.size() > 0) {
            callback.onSuccess(cachedMapTypeEntries);
            callback.onFinish();
            return true;
        } else {
            CompatAsyncTask<Void, Void, List<MapTypeEntry>> task = new CompatAsyncTask<Void, Void, List<MapTypeEntry>>() {
                private Exception exception;

                // Cleared when lines or network plans had to be fetched, so a list built before
                // those fetches finished is not cached.
                private boolean   cacheResult = true;

                @Override
                protected List<MapTypeEntry> doInBackground(Void... params) {
                    List<MapTypeEntry> mapTypeEntries = new ArrayList<MapTypeEntry>();
                    try {
                        List<Municipality> municipalities = getMunicipalities();
                        for (Municipality municipality : municipalities) {
                            List<MapTypeEntry> filters = FavoritesStore.getMunicipalityFilters(municipality.getId());
                            // A municipality shows up only when it has filters, and then as a
                            // header entry followed by those filters; for example, two
                            // municipalities with three and zero filters give four entries.
                            if (filters != null && filters.size() > 0) {
                                mapTypeEntries.add(new MapTypeEntry(municipality));
                                mapTypeEntries.addAll(filters);
                            }
                        }
                        // Lines are fetched for the same municipalities just loaded, so a single
                        // municipality narrows the request.
                        if (!FavoritesStore.hasLines()) {
                            fetchLines(municipalities);
                            cacheResult = false;
                        }
                        if (!FavoritesStore.hasNetworkPlans()) {
                            fetchNetworkPlans();
                            cacheResult = false;
                        }
                    } catch (Exception e) {
                        exception = e;
                    }
                    return mapTypeEntries;
                }

                @Override
                protected void onPreExecute() {
                    callback.onStart();
                }

                @Override
                protected void onPostExecute(List<MapTypeEntry> data) {
                    if (exception != null) {
                        callback.onError(exception);
                    } else {
                        if (cacheResult) {
                            // Stored only on success and only when cacheResult stayed true; the
                            // next call with a non-empty list returns it from the cache.
                            cachedMapTypeEntries = data;
                        }
                        callback.onSuccess(data);
                    }
                    callback.onFinish();
                }
            };

            task.startTask();

            // Blocks the caller until the task ends; if waiting fails, onError is called from this
            // thread.
            if (synchronous) {
                try {
                    task.get();
                } catch (InterruptedException | ExecutionException e) {
                    LogFacade.error(e, "could not wait on loadMapTypeEntries background thread to finish");
                    callback.onError(e);
                }
            }

            // false means the cache was missed and a task was started.
            return false;
        }
    }

    /**
     * Maps the vehicle to a string resource id through VehicleInfo and resolves it with the given
     * Context; a vehicle with no entry falls back to the enum's toString.
     */
    public static String getVehicleTypeName(Context c,
                                            EnumVehicle vehicle) {
        if (VehicleInfo.getVehicleInfo()
                       .getVehicleNames()
                       .containsKey(vehicle)) {
            return c.getString(VehicleInfo.getVehicleInfo()
                                          .getVehicleNames()
                                          .get(vehicle));
        } else {
            return vehicle.toString();
        }
    }

}
