/*
 * Receives a viewed URI, turns it into extras for the app's main activity, and starts that
 * activity in a cleared task before finishing. geo: URIs and http(s) links to maps.google.com are
 * parsed into start and end Location extras; any other URI is passed on unchanged as share-url. A
 * geo: query with q= starts a server location search instead, and the searchDone flag holds back
 * launchTarget until the search callback's onFinish clears it and launches. startLocation,
 * endLocation and searchResults are shared between the parser and that callback.
 */
package com.quavatra.android.mpo.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quavatra.android.brivel.base.util.Strings;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.converter.JsonEntityConverter;
import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.brivel.net.request2.StaticUrlBuilder;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShareUrlActivity extends Activity {

    private final static String LOG_TAG = ShareUrlActivity.class.getSimpleName();
    private Intent resultIntent;

    private ServerRequest searchRequest;
    private String searchQuery;

    private Location startLocation = null;
    private Location endLocation = null;

    private List<Location> searchResults = new ArrayList<>();

    /**
     * True only while a q= search is running; launchTarget does nothing while it is set.
     */
    boolean searchDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        resultIntent = new Intent(ShareUrlActivity.this, AppSettings.getInstance().getMainActivityClass());
        // Matching uses contains, so https also passes the http test.
        if (uri.getScheme() != null && (uri.getScheme().contains("geo")
                || (uri.getHost() != null && uri.getScheme().contains("http") && uri.getHost().contains("maps.google.com")))) {
            try {
                parseUri(uri, resultIntent);
            } catch (Exception e) {
                LogFacade.error(e, "Error in parsing");
            }
        } else {
            resultIntent.putExtra("share-url", uri.toString());
        }

        // Skipped while a search started in parseUri is pending; the search callback calls
        // launchTarget again.
        launchTarget();
    }

    private void launchTarget() {
        if (!searchDone) {
            // CLEAR_TASK together with NEW_TASK replaces any existing task of the main activity,
            // so back does not return to older screens.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(resultIntent);
            finish();
        }
    }

    private void parseUri(Uri uri, Intent intent) {
        try {
            if (uri.getScheme().contains("geo")) {
                String[] ll = new String[2];
                if (uri.getQuery() != null) {
                    String query = uri.getQuery();
                    // Example: when the query is q=Hauptbahnhof, the split gives an empty string
                    // and Hauptbahnhof, which becomes searchQuery. The return skips
                    // putLocationExtras because the search callback writes the extras.
                    if (query.contains("q")) {
                        String[] q = query.split("q=");
                        if (q.length > 1) {
                            searchQuery = q[1];
                            searchDone = true;
                            // run() calls searchLocation directly on this thread; the server
                            // answer arrives later through the callback.
                            searchTask.run();
                        }
                        return;
                    } else if (query.contains("z")) {
                        // Example: geo:48.2,16.3?z=12 leaves 48.2,16.3 after the splits on geo:
                        // and ?, giving lat 48.2 and lon 16.3.
                        ll = uri.toString().split("geo:")[1].split("\\?")[0].split(",");
                    }
                } else {
                    // Without a query the whole text after geo: is split, so geo:48.2,16.3 gives
                    // the same pair.
                    ll = uri.toString().split("geo:")[1].split(",");
                }
                String lat = ll[0];
                String lon = ll[1];
                // GeoPoint takes longitude first, so the order is swapped below.
                if (isValidCoordinate(lat, lon)) {
                    endLocation = new Location("Ziel", "Ziel", "Wien", "chosenlocation");
                    endLocation.setGeoPoint(new GeoPoint(Double.valueOf(lon), Double.valueOf(lat)));
                }
                putLocationExtras(intent);

            } else if (uri.getHost() != null && uri.getScheme().contains("http")) {
                try {
                    // The URL is rebuilt from scheme, host and path only, so the host test ignores
                    // the query.
                    URL url = new URL(uri.getScheme(), uri.getHost(), uri.getPath());
                    if (url.getHost().contains("maps.google.com")) {
                        // saddr and daddr are read as lat,lon pairs such as 48.2,16.3; start and
                        // end are each set only if their own pair is valid.
                        String sAddr = uri.getQueryParameter("saddr");
                        String[] ll = sAddr.split(",");
                        String lat = ll[0];
                        String lon = ll[1];
                        if (isValidCoordinate(lat, lon)) {
                            startLocation = new Location("Start", "Start", "Wien", "chosenlocation");
                            startLocation.setGeoPoint(new GeoPoint(Double.valueOf(lon), Double.valueOf(lat)));
                        }

                        String dAddr = uri.getQueryParameter("daddr");
                        String[] dll = dAddr.split(",");
                        String dlat = dll[0];
                        String dlon = dll[1];
                        if (isValidCoordinate(dlat, dlon)) {
                            endLocation = new Location("Ziel", "Ziel", "Wien", "chosenlocation");
                            endLocation.setGeoPoint(new GeoPoint(Double.valueOf(dlon), Double.valueOf(dlat)));
                        }
                    }
                } catch (MalformedURLException e) {
                    LogFacade.error(e, "MalformedURLException");
                }

                // Runs for any http link, so a link without the expected host still sends both
                // extras, null where unset.
                putLocationExtras(intent);
            }
        } catch (Exception e) {
            LogFacade.error(e, "Error in parsing");
        }
    }

    private void putLocationExtras(Intent intent) {
        intent.putExtra("share-coord_from", startLocation);
        intent.putExtra("share-coord_to", endLocation);
    }

    /**
     * Rejects unparsable text and also a value of exactly 0 in either part, so geo:0,0 yields no
     * location.
     */
    private boolean isValidCoordinate(String lat, String lon) {
        boolean isValid = false;
        try {
            if (Double.valueOf(lat) != 0 && Double.valueOf(lon) != 0) {
                isValid = true;
            }
        } catch (NumberFormatException e) {
            LogFacade.error(e, "no correct coordinate value");
        }
        return isValid;
    }

    private void searchLocation(String searchQuery, Intent intent) {
        LogFacade.debug("starting search for " + searchQuery);
        final String search = searchQuery;
        StaticUrlBuilder builder = new StaticUrlBuilder("location?search=" + Strings.urlEncode(searchQuery), "location");
        if (searchRequest != null) {
            searchRequest.cancel();
        }
        searchRequest = new ServerRequest(this, builder);
        searchRequest.get(new AsyncResponseCallback(JsonResponseRoot.class) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected void onRoot(JsonResponseRoot root) {
                super.onRoot(root);
                // Results of an earlier search are replaced, not merged.
                searchResults.clear();
                searchResults.addAll(JsonEntityConverter.convertPois(root.getData().getPois()));
            }

            @Override
            public void onData(JsonResponseData data, JsonResponseMessage message) {
                // Only a result whose name equals the query, ignoring case, becomes the
                // destination. With several matches the last one wins; with none, endLocation
                // keeps its value.
                for (Location location : searchResults) {
                    if (location.getName().equalsIgnoreCase(search)) {
                        endLocation = location;
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                intent.putExtra("share-coord_from", startLocation);
                intent.putExtra("share-coord_to", endLocation);
                // Clearing the flag before launchTarget lets the deferred launch proceed.
                searchDone = false;
                launchTarget();
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    Runnable searchTask = new Runnable() {
        @Override
        public void run() {
            searchLocation(searchQuery, resultIntent);
        }
    };
}
