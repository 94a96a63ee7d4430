/*
 * Getter-only holder for another instance, with its circle in a nested type. All values are boxed
 * or objects, so any may be null and must be checked before unboxing.
 */
package com.quavatra.brivel.json.response;

import java.io.Serializable;

/**
 * Another app instance (city) of the sync answer, with the circle in which it is offered. The id and
 * every geofence value are required by Instance.fromResponse.
 */
public class JsonResponseInstance implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String title;
    private String city;
    /**
     * Package name of that instance's app.
     */
    private String androidId;
    /**
     * Null when absent; then none of the centre or radius values can be read.
     */
    private GeoFence geoFence;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCity() {
        return city;
    }

    public String getAndroidId() {
        return androidId;
    }

    public GeoFence getGeoFence() {
        return geoFence;
    }

    /**
     * Centre (WGS84) and radius in metres of the region of an instance.
     */
    public static class GeoFence implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Number, so read coordinates with doubleValue; an integer JSON value fits as well as a
         * fractional one.
         */
        private Number centerLat;
        private Number centerLon;
        private Number radiusMeter;

        public Number getCenterLat() {
            return centerLat;
        }

        public Number getCenterLon() {
            return centerLon;
        }

        public Number getRadiusMeter() {
            return radiusMeter;
        }
    }
}
