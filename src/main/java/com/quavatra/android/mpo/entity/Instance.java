/*
 * Describes a geofenced area with a title, id, city, package name and circular region, and turns
 * it into a Play services Geofence. Instances come from a server response through fromResponse,
 * which builds the prefixed id with instanceId; parseId strips that prefix again. The nested
 * InstanceStore keeps instances in a private SharedPreferences file, with one key per field plus a
 * JSON set of stored ids, so that loadAll can rebuild each saved instance. Expiration and
 * transition type default to never-expire and enter unless the nine-argument constructor sets
 * them.
 */
package com.quavatra.android.mpo.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.mpo.locationsearch.EntityConverters;
import com.quavatra.brivel.json.response.JsonResponseInstance;
import com.google.android.gms.location.Geofence;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Instance {

    private final String title;
    private final String id;

    /**
     * Circle centre plus radius, which fromResponse takes in metres; the store reads and writes it
     * through the getters.
     */
    private final Geometry geofence;
    private final String city;
    /**
     * Gson maps this field to the JSON key androidId.
     */
    @SerializedName("androidId")
    private final String packageName;
    /**
     * Defaults used by the seven-argument constructor; the nine-argument one overwrites both after
     * delegating to it.
     */
    private long mExpirationDuration = Geofence.NEVER_EXPIRE;
    private int mTransitionType = Geofence.GEOFENCE_TRANSITION_ENTER;

    /**
     * Converts a server instance: the numeric id becomes a prefixed string through instanceId, and
     * intValue drops any fractional part of the radius before it widens to float, so 120.7 becomes
     * 120.0. A null id, geofence, centre coordinate or radius throws NullPointerException.
     */
    public static Instance fromResponse(JsonResponseInstance p_instance) {
        return new Instance(
                p_instance.getTitle(),
                Instance.instanceId(p_instance.getId().longValue()),
                p_instance.getCity(),
                p_instance.getAndroidId(),
                p_instance.getGeoFence().getCenterLat().doubleValue(),
                p_instance.getGeoFence().getCenterLon().doubleValue(),
                p_instance.getGeoFence().getRadiusMeter().intValue()
        );
    }

    /**
     * Prefixes the numeric id, so 42 becomes instance_42; parseId removes the same prefix.
     */
    public static String instanceId(long instanceId) {
        return "instance_" + instanceId;
    }

    /**
     * Skips as many characters as the prefix has, without checking them, and parses the rest, so
     * instance_42 gives 42. A non-numeric remainder, or one outside int range (possible because
     * instanceId takes a long), is logged and yields -1. A string shorter than the prefix throws
     * StringIndexOutOfBoundsException, and null throws NullPointerException.
     */
    public static int parseId(String instanceId) {
        int id = -1;
        try {
            id = Integer.parseInt(
                    instanceId.substring("instance_".length())
            );
        } catch (NumberFormatException e) {
            LogFacade.error(e, "invalid id");
        }

        return id;
    }

    /**
     * Immutable circle whose fields the enclosing class reads directly; it has no toString, so
     * Instance.toString prints its default object form.
     */
    public static class Geometry {

        private final double latitude;
        private final double longitude;
        private final float radius;

        public Geometry(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
        }
    }

    /**
     * Seven-argument form; expiration and transition type keep their field defaults.
     */
    public Instance(
            String title,
            String id,
            String city,
            String packageName,
            double latitude,
            double longitude,
            float radius
    ) {
        this.title = title;
        this.id = id;
        this.city = city;
        this.packageName = packageName;
        this.geofence = new Geometry(latitude, longitude, radius);
    }

    /**
     * Used by InstanceStore.load to restore the stored expiration and transition type as well.
     */
    public Instance(
            String title,
            String id,
            String city,
            String packageName,
            double latitude,
            double longitude,
            float radius,
            long expirationDuration,
            int transitionType
    ) {
        this(title, id, city, packageName, latitude, longitude, radius);
        mExpirationDuration = expirationDuration;
        mTransitionType = transitionType;
    }

    public String getCity() {
        return city;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public double getLatitude() {
        return geofence.latitude;
    }

    public double getLongitude() {
        return geofence.longitude;
    }

    /**
     * Private, so only this class and its nested InstanceStore can read the radius.
     */
    private float getRadius() {
        return geofence.radius;
    }

    public long getExpirationDuration() {
        return mExpirationDuration;
    }

    public int getTransitionType() {
        return mTransitionType;
    }

    @Override
    public String toString() {
        return "Instance{"
                + "title='"
                + title + '\''
                + ", id='"
                + id + '\''
                + ", city='"
                + city + '\''
                + ", packageName='"
                + packageName + '\''
                + ", geofence="
                + geofence
                + ", mExpirationDuration="
                + mExpirationDuration
                + ", mTransitionType="
                + mTransitionType
                + '}';
    }

    /**
     * Builds a circular Play services geofence that uses the id as its request id, together with
     * the stored transition type and expiration.
     */
    public Geofence toGeofence() {
        return new Geofence.Builder().setRequestId(id)
                .setTransitionTypes(mTransitionType)
                .setCircularRegion(
                        geofence.latitude,
                        geofence.longitude,
                        geofence.radius)
                .setExpirationDuration(mExpirationDuration)
                .build();
    }

    /**
     * Keeps instances in the private Instances preferences file. Each field is stored under a key
     * built from the id and the field name, and the set of stored ids is held in memory and
     * written as a JSON string on every save.
     */
    public static class InstanceStore {

        /**
         * Default value for string fields that are not stored.
         */
        public final String defaultValue = null;

        /**
         * Shared preferences used by this store.
         */
        private final SharedPreferences mPrefs;

        /**
         * In-memory copy of the stored ids, read once in the constructor; save adds to it and
         * persists it, and loadAll walks it.
         */
        private final Set<String> mGeofences;

        public InstanceStore(Context context) {

            mPrefs = context.getSharedPreferences(
                    "Instances", Context.MODE_PRIVATE);

            // Reads the saved id set from JSON when the key exists; otherwise it starts with an
            // empty set.
            if (mPrefs.contains("com.quavatra.android.geofence.KEY_INSTANCES")) {
                String json = mPrefs.getString("com.quavatra.android.geofence.KEY_INSTANCES", "");
                Set<String> fences =
                        EntityConverters.getGson().fromJson(json,
                                new TypeToken<HashSet<String>>() {
                                }.getType());
                mGeofences = fences;
            } else {
                mGeofences = new HashSet<String>();
            }
        }

        /**
         * Returns a stored geofence by its id, or returns null
         * if it's not found.
         */
        public Instance load(String id) {

            // Every numeric field uses -999 as its missing marker; latitude and longitude are
            // stored as floats and widened to double here, so they keep only float precision.
            double lat = mPrefs.getFloat(
                    getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_LATITUDE"),
                    -999);
            double lng = mPrefs.getFloat(
                    getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_LONGITUDE"),
                    -999);
            float radius = mPrefs.getFloat(
                    getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_RADIUS"),
                    -999);
            long expirationDuration = mPrefs.getLong(
                    getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_EXPIRATION_DURATION"),
                    -999);
            int transitionType = mPrefs.getInt(
                    getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_TRANSITION_TYPE"),
                    -999);

            // A missing string falls back to null through defaultValue and has no effect on
            // whether an instance is returned.
            String title = mPrefs.getString(
                    getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_TITLE"),
                    defaultValue
            );
            String city = mPrefs.getString(
                    getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_CITY"),
                    defaultValue
            );
            String packageName = mPrefs.getString(
                    getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_PACKAGENAME"),
                    defaultValue
            );

            // Returns an instance only when all five numeric fields were found; a stored value
            // that is exactly -999 also counts as missing and gives null.
            if ((lat != -999) && (lng != -999) && (radius != -999)
                    && (expirationDuration != -999)
                    && (transitionType != -999)) {
                return new Instance(title,
                        id, city, packageName, lat,
                        lng, radius,
                        expirationDuration,
                        transitionType);
            } else {
                return null;
            }
        }

        /**
         * Save a geofence.
         */
        public void save(String id, Instance p_instance) {
            // Latitude and longitude are narrowed to float before storing, so load gives them back
            // at float precision, about seven significant digits.
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putFloat(
                    getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_LATITUDE"),
                    (float) p_instance.getLatitude());
            editor.putFloat(
                    getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_LONGITUDE"),
                    (float) p_instance.getLongitude());
            editor.putFloat(
                    getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_RADIUS"),
                    p_instance.getRadius());
            editor.putLong(
                    getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_EXPIRATION_DURATION"),
                    p_instance.getExpirationDuration());
            editor.putInt(
                    getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_TRANSITION_TYPE"),
                    p_instance.getTransitionType());

            editor.putString(
                    getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_TITLE"),
                    p_instance.getTitle()
            );
            editor.putString(
                    getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_CITY"),
                    p_instance.getCity()
            );
            editor.putString(
                    getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_PACKAGENAME"),
                    p_instance.getPackageName()
            );

            // Record the ID of the geofence
            mGeofences.add(id);

            // Add the ID to the set to be persisted
            editor.putString("com.quavatra.android.geofence.KEY_INSTANCES",
                    EntityConverters.getGson().toJson(mGeofences));

            // All fields and the id set go into one editor; commit writes them synchronously and
            // blocks until it is done.
            editor.commit();
        }

        /**
         * Deletes the eight per-field keys for the id in one synchronous commit.
         */
        public void remove(String id) {
            SharedPreferences.Editor editor = mPrefs.edit();

            editor.remove(getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_LATITUDE"));
            editor.remove(getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_LONGITUDE"));
            editor.remove(getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_RADIUS"));
            editor.remove(
                    getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_EXPIRATION_DURATION"));
            editor.remove(
                    getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_TRANSITION_TYPE"));

            editor.remove(getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_TITLE"));
            editor.remove(getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_CITY"));
            editor.remove(getGeofenceFieldKey(id, "com.quavatra.android.geofence.KEY_PACKAGENAME"));

            editor.commit();
        }

        /**
         * Given a Geofence object's ID and the name of a field, return
         * the key to the full value in the SharedPreferences file.
         */
        private String getGeofenceFieldKey(String id, String fieldName) {
            // Field names already carry the prefix, e.g. id "instance_42" with the latitude field
            // gives "...KEY_instance_42_com.quavatra.android.geofence.KEY_LATITUDE".
            return "com.quavatra.android.geofence.KEY_" + id + "_" + fieldName;
        }

        /**
         * Loads each id in the in-memory set in the set's iteration order; an id whose numeric
         * fields are missing adds a null entry to the list.
         */
        public List<Instance> loadAll() {
            List<Instance> list = new ArrayList<>();
            for (String id : mGeofences) {
                list.add(load(id));
            }
            return list;
        }
    }

}
