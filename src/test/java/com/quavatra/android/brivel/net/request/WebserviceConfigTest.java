/*
 * Parses hand-written answers with the Gson of WebserviceConfig: one exercises the data envelope,
 * Point and LineString geometries and dates with an offset, the other a geometry type the
 * configuration must refuse.
 */
package com.quavatra.android.brivel.net.request;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quavatra.brivel.enums.EnumGeoType;
import com.quavatra.brivel.json.feature.JsonFeature;
import com.quavatra.brivel.json.response.JsonResponseRoot;

import com.quavatra.android.salzburgag.AppTestBase;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class WebserviceConfigTest extends AppTestBase {
    /**
     * The same singleton Gson the other tests and the requests obtain, not a plainly constructed
     * one.
     */
    private final Gson gson = WebserviceConfig.getInstance().getGson();

    @Test
    public void parsesEnvelopeGeometriesAndDates() {
        JsonResponseRoot root = gson.fromJson("{\"data\":{"
                + "\"locations\":{\"features\":["
                + "{\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[13.0458,47.8127]},"
                + "\"properties\":{\"name\":\"Hauptbahnhof\"}},"
                + "{\"type\":\"Feature\",\"geometry\":{\"type\":\"LineString\",\"coordinates\":[[13.0,47.8],[13.1,47.9]]}}]},"
                + "\"stopAndLine\":{\"lineIcons\":[{\"createdAt\":\"2020-01-31T12:00:00.123+0100\"}]}},"
                + "\"message\":{\"messageCode\":1,\"serverTime\":\"2020-01-31T12:00:00.000+0100\"}}",
                JsonResponseRoot.class);

        assertEquals(Integer.valueOf(1), root.getMessage().getMessageCode());
        JsonFeature stop = root.getData().getLocations().getFeatures().get(0);
        assertEquals("Hauptbahnhof", stop.getProperties().getName());
        assertEquals(EnumGeoType.Point, stop.getGeometry().getType());
        // A Point's coordinates come out as Double[] and a LineString's as Double[][], so the
        // geometry type decides the array depth; the order stays as in the JSON, 13.0458 first.
        assertArrayEquals(new Double[]{13.0458, 47.8127}, (Double[]) stop.getGeometry().getCoordinates());
        Double[][] line = (Double[][]) root.getData().getLocations().getFeatures().get(1).getGeometry().getCoordinates();
        assertArrayEquals(new Double[]{13.1, 47.9}, line[1]);
        Date created = root.getData().getStopAndLine().getLineIcons().get(0).getCreatedAt();
        // 2020-01-31T12:00:00.123+0100 is 11:00:00.123 UTC: 1577836800 s for 2020-01-01 plus 30
        // days (2592000 s) and 11 h (39600 s) gives 1580468400 s, so 1580468400123 ms shows both
        // the offset and the fraction were kept.
        assertEquals(1580468400123L, created.getTime());
    }

    @Test
    public void refusesOtherGeometryTypes() {
        // fail() throws an AssertionError, which is not a RuntimeException, so the catch below
        // cannot swallow it.
        try {
            gson.fromJson("{\"data\":{\"locations\":{\"features\":[{\"geometry\":"
                    + "{\"type\":\"Polygon\",\"coordinates\":[[[13.0,47.8]]]}}]}}}", JsonResponseRoot.class);
            fail("a Polygon must not parse");
        } catch (RuntimeException expected) {
            // JsonSyntaxException extends JsonParseException, so this rejects any ordinary Gson
            // parse error and passes only for another runtime exception type.
            if (expected instanceof JsonParseException) {
                fail("the adapter's own error is expected, not a syntax error");
            }
        }
    }
}
