/*
 * Coordinates a type-ahead location search over three groups: history, favorites and contacts run
 * in a background task, while stops/POIs and addresses each go to the server as a "location"
 * request. Each call to search cancels outstanding work, clears all three result lists and
 * restarts the enabled groups, skipping server groups below a minimum query length and debouncing
 * them through a Handler when a delay is set. When a group finishes it fills its own list and
 * calls notifyListener, which passes that list on with a flag telling whether any other group is
 * still busy or waiting. Server results drop entries already in the local list.
 */
package com.quavatra.android.mpo.locationsearch;

import android.content.Context;
import android.os.Handler;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.base.util.CompatAsyncTask;
import com.quavatra.android.brivel.base.util.Strings;
import com.quavatra.android.brivel.converter.JsonEntityConverter;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.brivel.net.request2.StaticUrlBuilder;
import com.quavatra.android.mpo.data.DataContext;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.fragments.settings.options.PtOptions;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LocationSearch {

	public interface ResultListener {
		void onResults(List<Location> results, boolean searching, SearchTarget target);
	}

	public enum SearchTarget {
		STOP_POI, ADDRESS, LOCAL
	}

	public enum SearchSource {
        STOP, POI, ADDRESS, HISTORY, CONTACTS;

	}

	private String query;

	/**
	 * Set true by SearchTask.onPreExecute and cleared by LocalSearchTask when it publishes;
	 * package-private so the task can write it.
	 */
	boolean searching;
    private boolean stopBusy;
    private boolean addressBusy;
    /**
     * True from postDelayed until the runnable starts the request or cancelSearches runs; counted
     * as still searching so the listener is not told the search is over while a debounced request
     * waits.
     */
    private boolean stopDelayPending;
    private boolean addressDelayPending;
	private ServerRequest stopTask;

	private ServerRequest addressTask;
    private SearchTask localTask;
	/**
	 * These AppSettings values are replaced in the constructor by loadSearchOptions with the
	 * stored SearchOptions values.
	 */
	private int minInternalChars = AppSettings.getInstance().getInternalMinChars();
	private int minExternalChars = AppSettings.getInstance().getExternalMinChars();
	private long internalDelay = AppSettings.getInstance().getInternalDelay();
	private long externalDelay = AppSettings.getInstance().getExternalDelay();

	private EnumSet<SearchSource> sources;
	private ResultListener listener;
	private Context context;
    private Handler handler = new Handler();
    /**
     * Posted by search after externalDelay; the pending flag is cleared once the address request
     * has been started.
     */
    private Runnable addressRunnable = new Runnable() {
		@Override
		public void run() {
			if (context != null) {
				searchAddresses();
				addressDelayPending = false;
			}
		}
	};
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            if (context != null) {
                searchStops();
                stopDelayPending = false;
            }
        }
    };

	/**
	 * The given sources set is stored as is and later read by each local task, so addSource
	 * changes what both this object and new tasks search.
	 */
	public LocationSearch(Context context, EnumSet<SearchSource> sources, ResultListener listener) {
		this.context = context;
		this.sources = sources;
		this.listener = listener;
		loadSearchOptions();
	}

	private void loadSearchOptions() {
		minInternalChars = SearchOptions.getInternalMinChars(this.context);
		minExternalChars = SearchOptions.getExternalMinChars(this.context);
		internalDelay = SearchOptions.getInternalDelay(this.context);
		externalDelay = SearchOptions.getExternalDelay(this.context);
		LogFacade.debug("initialized with " + minInternalChars + " (internal) / " + minExternalChars + " (external) minimum search length");
		LogFacade.debug("initialized with " + internalDelay + " (internal) / " + externalDelay + " (external) input delay");
	}

	public int getMinInternalChars() {
		return minInternalChars;
	}

    /**
     * Adds to the set passed to the constructor; ignored when no set was given.
     */
    public void addSource(SearchSource source) {
        if (sources != null) {
            sources.add(source);
        }
    }

	public int getMinExternalChars() {
		return minExternalChars;
	}

	/**
	 * Cancelling and clearing come first so callbacks of an old query cannot fill lists for the
	 * new one; a null or empty query therefore leaves all lists empty and sends no notification.
	 * Local search runs at any length, while with minInternalChars 2 and minExternalChars 3 the
	 * query "ab" starts the stop search but not the address search.
	 */
	public void search(String query) {
		cancelSearches();
		clearResults();

		if (query == null || query.isEmpty()) {
			return;
		}

		this.query = query;

		if (sources.contains(SearchSource.HISTORY) || sources.contains(SearchSource.CONTACTS)) {
			searchLocal();
		}
		if (sources.contains(SearchSource.STOP) && query.length() >= minInternalChars) {
            if (internalDelay > 0) {
                // Removing before posting keeps at most one stop runnable queued, so only the last
                // keystroke within internalDelay starts a request.
                handler.removeCallbacks(stopRunnable);
                handler.postDelayed(stopRunnable, internalDelay);
                stopDelayPending = true;
            } else {
                searchStops();
            }
		}
		if (sources.contains(SearchSource.ADDRESS) && query.length() >= minExternalChars) {
            if (externalDelay > 0) {
                handler.removeCallbacks(addressRunnable);
                handler.postDelayed(addressRunnable, externalDelay);
                addressDelayPending = true;
            } else {
                searchAddresses();
            }
		}
	}

	/**
	 * Only the two delay flags are reset here; the busy flags and searching keep their values.
	 */
	public void cancelSearches() {
        handler.removeCallbacks(stopRunnable);
        handler.removeCallbacks(addressRunnable);

		if (stopTask != null) {
			stopTask.cancel();
		}
		if (addressTask != null) {
			addressTask.cancel();
		}
        if (localTask != null) {
            localTask.cancel(true);
        }
        stopDelayPending = false;
        addressDelayPending = false;
	}

	/**
	 * The listener receives these same list objects, so their contents change on the next search
	 * or result.
	 */
	List<Location> localLocations = new ArrayList<>();
	List<Location> stopPoiLocations = new ArrayList<>();
	List<Location> addressLocations = new ArrayList<>();

	private void clearResults() {
		localLocations.clear();
		stopPoiLocations.clear();
		addressLocations.clear();
	}

	/**
	 * Reports the given target's list, flagged as still searching if any group is busy or waiting,
	 * e.g. an address result arriving while the stop delay is pending is sent with searching true.
	 */
	void notifyListener(SearchTarget target) {
		boolean stillSearching = false;

		if (searching || stopBusy || addressBusy ||stopDelayPending || addressDelayPending) {
			stillSearching = true;
		}

        switch (target) {
            case LOCAL:
                listener.onResults(localLocations, stillSearching, target);
                break;
            case STOP_POI:
                listener.onResults(stopPoiLocations, stillSearching, target);
                break;
            case ADDRESS:
                listener.onResults(addressLocations, stillSearching, target);
                break;
        }
    }

	/**
	 * Removes from the given list every entry that equals one in localLocations at call time;
	 * server results arriving before local ones are not filtered against them.
	 */
	public void removeDuplicates(List<Location> results) {
		Iterator<Location> iterator = results.iterator();
		int duplicates = 0;

		while (iterator.hasNext()) {
			Location location = iterator.next();
			if (localLocations.contains(location)) {
				iterator.remove();
				duplicates++;
			}
		}
		LogFacade.debug(">>> removed " + duplicates + " duplicates");
	}
    /**
     * Any previous local task is cancelled and a fresh one built with the current sources and
     * context for each query.
     */
    private void searchLocal() {
        LogFacade.debug(">>> searching local: " + query);
        if (localTask != null) {
            localTask.cancel(true);
        }
        localTask = new LocalSearchTask(this, sources, context);
        localTask.execute(query);
    }


    private void searchStops() {
		LogFacade.debug(">>> searching stops: " + query);
		// With POI in the sources, query "Dom" requests "location?search=Dom&type=stop,poi";
		// without it the type is just "stop".
		StaticUrlBuilder builder = new StaticUrlBuilder("location?search=" + Strings.urlEncode(query) + "&type=stop"
				+ (sources.contains(SearchSource.POI) ? ",poi" : ""), "location");
		stopTask = new ServerRequest(context, builder);
		// results lives in this callback, so each request gathers its own list and publishes it
		// only in onFinish.
		stopTask.get(new AsyncResponseCallback(JsonResponseRoot.class) {
			List<Location> results = new ArrayList<>();

			@Override
			public void onStart() {
				super.onStart();
                stopBusy = true;
			}

			@Override
			public void onError(Throwable e) {
				LogFacade.error(e, "could not receive search result");
			}

			@Override
			protected void onRoot(JsonResponseRoot root) {
				// Converts the POIs of the response data into Locations and strips those already
				// found locally.
				results.addAll(JsonEntityConverter.convertPois(root.getData().getPois()));
				if (!results.isEmpty()) {
					removeDuplicates(results);
				}
			}

			@Override
			public void onData(JsonResponseData data, JsonResponseMessage message) {

			}

			@Override
			public void onFinish() {
                // Clears the busy flag before notifying so this group no longer counts as
                // searching; if onRoot never ran, results is empty and the list ends up cleared.
                stopBusy = false;
				stopPoiLocations.clear();
				stopPoiLocations.addAll(results);
				notifyListener(SearchTarget.STOP_POI);
			}

		});
	}

	private void searchAddresses() {
		LogFacade.debug(">>> searching addresses: " + query);
        // Same request shape as the stop search but with type "address" and no POI option.
        StaticUrlBuilder builder = new StaticUrlBuilder("location?search=" + Strings.urlEncode(query) + "&type=address", "location");
		addressTask = new ServerRequest(context, builder);
		addressTask.get(new AsyncResponseCallback(JsonResponseRoot.class) {
			List<Location> results = new ArrayList<>();

			@Override
			public void onStart() {
				super.onStart();
                addressBusy = true;
            }

			@Override
			public void onError(Throwable e) {
				LogFacade.error(e, "could not receive search result");
			}

			@Override
			protected void onRoot(JsonResponseRoot root) {
				// Same conversion and de-duplication as the stop search, applied to the address
				// response.
				results.addAll(JsonEntityConverter.convertPois(root.getData().getPois()));
				if (!results.isEmpty()) {
					removeDuplicates(results);
				}
			}

			@Override
			public void onData(JsonResponseData data, JsonResponseMessage message) {

			}

			@Override
			public void onFinish() {
                // Clears the busy flag before notifying, then replaces the address list with this
                // request's results.
                addressBusy = false;
				addressLocations.clear();
				addressLocations.addAll(results);
				notifyListener(SearchTarget.ADDRESS);
			}

		});
	}

    /**
     * Background lookup over the local sources; as an inner class it marks the enclosing search as
     * searching before it runs, and it drops its context reference once it ends or is cancelled.
     */
    abstract class SearchTask extends CompatAsyncTask<String, Void, List<Location>> {
        EnumSet<SearchSource> sources;
        private Context context;

        public SearchTask(EnumSet<SearchSource> sources, Context context) {
            this.sources = sources;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            searching = true;
        }

        /**
         * Returns null for a missing or empty query or when cancelled between store lookups;
         * otherwise the history and favorites matches, then contacts matches appended after them.
         */
        protected List<Location> collectLocations(String... params) {
            if (params.length == 0 || params[0] == null || params[0].length() == 0) {
                return null;
            }
            String query = params[0];
            List<Location> result = new ArrayList<>();

            if (sources.contains(SearchSource.HISTORY)) {
                String locationType = null;
                // Without POI among the sources, history and route favorites are limited to the
                // non-POI location type.
                if (!sources.contains(SearchSource.POI)) {
                    locationType = Location.NON_POI_TYPE;
                }

                int maxCount = 0;

                if (isCancelled()) {
                    return null;
                }
                // The HashSet merges history, monitor favorites and route favorites, so equal
                // Locations appear once, but the stores' order is not kept.
                Set<Location> matchingLocations = new HashSet<>(FavoritesStore.searchLocationHistory(query, maxCount, locationType));

                if (isCancelled()) {
                    return null;
                }
                matchingLocations.addAll(FavoritesStore.searchMonitorFavorites(query));

                if (isCancelled()) {
                    return null;
                }
                matchingLocations.addAll(FavoritesStore.searchRouteFavorites(query, locationType));
                result.addAll(matchingLocations);
            }

            // Contacts are searched only when both the contacts option is enabled and CONTACTS is
            // a requested source.
            if (PtOptions.isContactsEnabled(context) && sources.contains(SearchSource.CONTACTS)) {
                if (isCancelled()) {
                    return null;
                }
                result.addAll(ContactSearch.findContactLocations(DataContext.getContext(), query));
            }

            return result;
        }

        @Override
        protected List<Location> doInBackground(String... params) {
            return collectLocations(params);
        }

        /**
         * The base version only releases the context; LocalSearchTask overrides it to publish the
         * results.
         */
        protected void setResults(List<Location> localLocations) {
            this.context = null;
        }

        @Override
        protected void onPostExecute(List<Location> locations) {
            setResults(locations);
        }

        /**
         * Releases the context on cancellation as well, since setResults is not reached then.
         */
        @Override
        protected void onCancelled() {
            this.context = null;
        }
    }

}
