/*
 * Builds request URLs for line, category, POI and cluster icons and for network maps on the
 * service host, and builds and reads route share links. Every URL template passes through
 * addTestParameter, which appends a test flag when the current AppSettings is in demo mode. A
 * share link carries the from and to locations as colon-separated strings made by formatLocation,
 * a time printed with timeFormat and a dep/arr mode. ShareUrl.parse reads the same layout back
 * with locationPattern and timeFormat, so the writing and reading sides must change together.
 * resolveShareUrl either parses a full link at once or first fetches the long form of a short link
 * from the unshorten script.
 */
package com.quavatra.android.mpo.exception;

import android.content.Context;
import android.net.Uri;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.base.util.Strings;
import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.mpo.fragments.map.overlay.ClusterMarkerManager;
import com.quavatra.android.mpo.locationsearch.AppSettings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class ImageUrls {
    /**
     * Shared by formatTime and ShareUrl.parseTime; the Z letter prints a numeric zone offset such
     * as +0100, whose plus sign parseTime has to restore.
     */
    private static final DateTimeFormatter timeFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /**
     * Matches short share links; group 2 is the short id sent to the unshorten script, and group 1
     * is only the optional environment prefix.
     */
    private static final Pattern shareUrlPattern = Pattern.compile("^https?://(dev-|test-)?route.journey.example/([0-9A-Za-z]+)$");
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, so the type may arrive in any case and is lowercased
     * after matching. Groups are 1 type, 2 id, 3 and 4 coordinates, 5 name, 6 description and 7
     * municipality id; every colon is optional, so the full form and short strings such as
     * stop:123 both match.
     */
    private static final Pattern locationPattern = Pattern.compile("^(stop|address|location|poi|chosenlocation):([a-z0-9_\\-]+)?:?(\\d+\\.\\d+)?:?(\\d+\\.\\d+)?:?([^:]*):?([^:]*):?(\\d+)?$",
            2);

    /**
     * A line with a nonzero id is fetched by id alone; otherwise type and URL-encoded name select
     * the icon, and mId is added only when given. A null line, type or name raises
     * IllegalArgumentException before any URL is built.
     */
    public static String getLineIconUrl(Line line, Long mId) {
        if (line != null && line.getType() != null && line.getName() != null) {
            return line.getId() != 0L ? String.format(addTestParameter("%1$s/lineIcon?id=%2$s&size=100"), ServiceClient.getInstance().getUrl(), line.getId())
                    : String.format(addTestParameter("%1$s/lineIcon?type=%2$s&name=%3$s&size=100" + (mId != null ? "&mId=" + mId : "")),
                    ServiceClient.getInstance().getUrl(), line.getType(), Strings.urlEncode(line.getName()));
        } else {
            throw new IllegalArgumentException("vehicle info not present: " + line);
        }
    }

    public static String getNetworkMapUrl(long networkMapId) {
        return String.format(addTestParameter("%1$s/networkMap?id=%2$s"), ServiceClient.getInstance().getUrl(), networkMapId);
    }

    public static String getCategoryIconUrl(Long categoryId) {
        return String.format(addTestParameter("%1$s/categoryIcon?id=%2$s&size=100"), ServiceClient.getInstance().getUrl(), categoryId);
    }

    public static String getSizedCategoryIconUrl(Long categoryId, int size) {
        return String.format(addTestParameter("%1$s/categoryIcon?id=%2$s&size=%3$s"), ServiceClient.getInstance().getUrl(), categoryId, size);
    }

    /**
     * Icon of a POI, named by its icon id.
     */
    public static String getIconUrl(String icon) {
        return getIconUrl(icon, 100);
    }

    public static String getIconUrl(String icon, int size) {
        return String.format(addTestParameter("%1$s/categoryIcon?id=%2$s&size=%3$s"), ServiceClient.getInstance().getUrl(), icon, size);
    }

    public static String getClusterIconUrl(ClusterMarkerManager.MarkerType markerType) {
        return String.format(addTestParameter("%1$s/clusterIcon?type=%2$s"), ServiceClient.getInstance().getUrl(), markerType.toString());
    }

    /**
     * Appends rather than inserts, so the template must already hold a query string; every
     * template in this class has one.
     */
    public static String addTestParameter(String url) {
        return AppSettings.getInstance().isDemoMode() ? url + "&test=true" : url;
    }

    public static String getShortShareUrl(Location from, Location to, DateTime time, String depArr) {
        return buildShareUrl(from, to, time, depArr, "short.php");
    }

    public static String getShareUrl(Location from, Location to, DateTime time, String depArr) {
        return buildShareUrl(from, to, time, depArr, "");
    }

    /**
     * The script name fills %6$s in the path and also decides the host through getShareServer.
     * With an empty script the link is built on the public share host, while short.php may go to
     * the server override. A null depArr becomes an empty value rather than the text null.
     */
    private static String buildShareUrl(Location from, Location to, DateTime time, String depArr, String script) {
        return String.format(addTestParameter("%1$s%6$s?from=%2$s&to=%3$s&time=%4$s&depArr=%5$s"),
                getShareServer(script), formatLocation(from), formatLocation(to),
                formatTime(time), depArr == null ? "" : depArr, script);
    }

    /**
     * Called only for links matched by shareUrlPattern, so the id passed here holds only letters
     * and digits.
     */
    private static String getUnshortenUrl(String shortId) {
        return String.format(addTestParameter("%1$sunshorten.php?url=%2$s"), getShareServer("unshorten.php"), shortId);
    }

    /**
     * The share host with the environment prefix; the scripts are called on the local stand-in
     * server when one is set, while the links themselves keep the share host.
     */
    private static String getShareServer(String script) {
        // The override applies only when a script is named, so full share links keep the public
        // host even when script calls are redirected. Each dot in the service host becomes a
        // hyphen so that the host joins the share domain as a prefix.
        final String server = AppSettings.getServerOverride();
        return server != null && !script.isEmpty() ? server + "/"
                : "https://" + ServiceClient.getInstance().getHost().replace(".", "-") + "route.journey.example/";
    }

    private static String formatTime(DateTime time) {
        // A null time gives an empty parameter, which parseTime reads back as null.
        return time != null ? Strings.urlEncode(timeFormat.print(time)) : "";
    }

    // Colon separated: type, id, two coordinates, name, description, municipality id
    private static String formatLocation(Location location) {
        // Always writes six colons, leaving missing values empty, so every field keeps its
        // position. For example, a stop with id 123, no coordinates and name Main gives
        // stop:123:::Main::, and with coordinates 47.8 and 13.04 it gives
        // stop:123:47.8:13.04:Main::. A null location gives an empty string, which parseLocation
        // reads back as null.
        StringBuilder builder = new StringBuilder();
        if (location != null) {
            builder.append(location.getType()).append(':');
            if (location.getId() != null) {
                builder.append(Strings.urlEncode(location.getId()));
            }

            builder.append(':');
            if (location.getGeoPoint() != null) {
                builder.append(location.getGeoPoint().getLatitude()).append(':');
                builder.append(location.getGeoPoint().getLongitude()).append(':');
            } else {
                // Two colons stand for both coordinate fields and their trailing separator,
                // keeping the colon count equal to the branch above.
                builder.append("::");
            }

            if (location.getName() != null) {
                builder.append(Strings.urlEncode(location.getName()));
            }

            builder.append(':');
            if (location.getDescription() != null) {
                builder.append(Strings.urlEncode(location.getDescription()));
            }

            builder.append(':');
            if (location.getMunicipalityId() != null) {
                builder.append(location.getMunicipalityId());
            }
        }

        return builder.toString();
    }

    // Short share links are resolved through the unshorten service before parsing
    public static void resolveShareUrl(Context context, String url, final ShareUrlListener listener) {
        // A null url reports onError(null), so listeners must accept a null exception.
        if (url != null) {
            Matcher matcher = shareUrlPattern.matcher(url);
            // For a short link the long form is fetched with a 4 second timeout, and the listener
            // is called from the request's completion callback.
            if (matcher.matches()) {
                ((Builders.Any.B) ((Builders.Any.B) Ion.with(context).load(getUnshortenUrl(matcher.group(2)))).setTimeout(4000)).asString()
                        .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception error, String result) {
                        // The service answers the text invalid ID for an unknown id. That case and
                        // a null result both reach onError with a null exception, because error is
                        // null there.
                        if (error == null && result != null && !result.equals("invalid ID")) {
                            try {
                                listener.onResolved(ShareUrl.parse(result));
                            } catch (IllegalArgumentException parseError) {
                                LogFacade.error("Share url " + result + " has an unknown format");
                                listener.onError(parseError);
                            }
                        } else {
                            listener.onError(error);
                        }

                    }
                });
            } else {
                // Any other string is treated as a full link and parsed on the calling thread.
                try {
                    listener.onResolved(ShareUrl.parse(url));
                } catch (IllegalArgumentException parseError) {
                    LogFacade.error("Share url " + url + " has an unknown format");
                    listener.onError(parseError);
                }
            }
        } else {
            listener.onError(null);
        }

    }

    public interface ShareUrlListener {
        void onResolved(ShareUrl shareUrl);

        void onError(Exception error);
    }

    /**
     * Fields are set only inside parse and exposed through getters; any of them may be null when
     * its parameter is missing or not recognised.
     */
    public static class ShareUrl {
        private DateTime time;
        private String depArr;
        private Location from;
        private Location to;

        /**
         * Missing or unmatched parameters give null fields rather than an error. Only a badly
         * formatted time or an unparsable number inside a location raises
         * IllegalArgumentException, which resolveShareUrl reports through onError.
         */
        public static ShareUrl parse(String urlString) {
            ShareUrl result = new ShareUrl();
            Uri urlIn = Uri.parse(urlString);
            result.from = parseLocation(urlIn.getQueryParameter("from"));
            result.to = parseLocation(urlIn.getQueryParameter("to"));
            result.time = parseTime(urlIn.getQueryParameter("time"));
            result.depArr = parseDepArr(urlIn.getQueryParameter("depArr"));
            return result;
        }

        private static String parseDepArr(String inputDepArr) {
            // Any value other than exactly dep or arr, including a different letter case, becomes
            // null.
            return inputDepArr != null && (inputDepArr.equals("dep") || inputDepArr.equals("arr")) ? inputDepArr : null;
        }

        private static DateTime parseTime(String inputTime) {
            DateTime time = null;
            if (inputTime != null && inputTime.length() > 0) {
                // Query decoding can turn the plus sign of the zone offset into a space, so spaces
                // are changed back into plus signs before parsing.
                inputTime = inputTime.replace(' ', '+');

                try {
                    time = ImageUrls.timeFormat.parseDateTime(inputTime);
                } catch (IllegalArgumentException parseError) {
                    LogFacade.error(parseError, "illegal share url date format");
                    throw new IllegalArgumentException("illegal share url date format", parseError);
                }
            }

            return time;
        }

        private static Location parseLocation(String locationParam) {
            if (locationParam != null && locationParam.length() > 0) {
                Matcher locationMatcher = ImageUrls.locationPattern.matcher(locationParam);
                if (locationMatcher.matches()) {
                    Location parsedLocation = new Location();
                    // Lowercased because the case-insensitive pattern also accepts forms such as
                    // STOP.
                    parsedLocation.setType(locationMatcher.group(1).toLowerCase());
                    parsedLocation.setId(locationMatcher.group(2));
                    // Coordinates are read only when the latitude group matched; that group
                    // accepts only digits, a dot and digits, such as 47.8.
                    if (locationMatcher.group(3) != null) {
                        GeoPoint geoPoint = new GeoPoint();

                        try {
                            geoPoint.setLatitude(Double.parseDouble(locationMatcher.group(3)));
                            geoPoint.setLongitude(Double.parseDouble(locationMatcher.group(4)));
                        } catch (NumberFormatException numberError) {
                            LogFacade.error(numberError, "Invalid geocoords in location string");
                            throw new IllegalArgumentException("Invalid geocoords in location string " + locationParam, numberError);
                        }

                        parsedLocation.setGeoPoint(geoPoint);
                    }

                    // The name and description groups always match, possibly empty, so these
                    // fields become empty strings rather than null when absent.
                    parsedLocation.setName(locationMatcher.group(5));
                    parsedLocation.setDescription(locationMatcher.group(6));
                    // The municipality group holds only digits but can still overflow a long, for
                    // example twenty digits. That overflow is raised as IllegalArgumentException.
                    if (locationMatcher.group(7) != null && locationMatcher.group(7).length() > 0) {
                        try {
                            parsedLocation.setMunicipalityId(Long.parseLong(locationMatcher.group(7)));
                        } catch (NumberFormatException numberError) {
                            LogFacade.error(numberError, "Invalid Municipality ID in location string");
                            throw new IllegalArgumentException("Invalid Municipality ID in location string " + locationParam, numberError);
                        }
                    }

                    return parsedLocation;
                }
            }

            return null;
        }

        public DateTime getTime() {
            return this.time;
        }

        public String getDepArr() {
            return this.depArr;
        }

        public Location getFrom() {
            return this.from;
        }

        public Location getTo() {
            return this.to;
        }

        @Override
        public String toString() {
            return "ShareUrl{time=" + this.time + ", depArr='" + this.depArr + '\'' + ", from=" + this.from + ", to=" + this.to + '}';
        }
    }
}
