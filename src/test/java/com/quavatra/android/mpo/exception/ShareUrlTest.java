/*
 * Round-trips route share links through ImageUrls. getShareUrl builds a link from the two ends, a
 * time and a departure or arrival flag, and ShareUrl.parse reads that link back into Location
 * objects, a DateTime and the flag. A link that carries only a destination parses with a null
 * start, time and direction. resolveShareUrl reports a short link the service does not know
 * through the listener's onError rather than onResolved.
 */
package com.quavatra.android.mpo.exception;

import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.salzburgag.AppTestBase;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Share links of a route: built from its ends and time, read back into the same places and time. */
public class ShareUrlTest extends AppTestBase {

    /**
     * The name serves as both of the constructor's first two arguments. Municipality 1 and the
     * coordinates are set explicitly so that these fields have values to compare after parsing.
     */
    private static Location place(String type, String id, String name, String description, double lon, double lat) {
        Location place = new Location(name, name, "Salzburg", type);
        place.setId(id);
        place.setDescription(description);
        place.setMunicipalityId(1L);
        place.setGeoPoint(new GeoPoint(lon, lat));
        return place;
    }

    // The long link carries both ends and the time; parsed again it gives the same places, instant and arrival
    @Test
    public void linkParsesBackIntoTheSamePlacesAndTime() {
        Location from = place(Location.TYPE_STOP, "1001", "Hauptbahnhof", null, 13.0458, 47.8131);
        Location to = place(Location.TYPE_POI, "5002", "Mozarts Geburtshaus", "Museum in der Getreidegasse", 13.0434, 47.8);
        // A fixed offset of +2 hours; the comparison further down uses milliseconds, so only the
        // instant has to survive, not the zone.
        DateTime time = new DateTime(2024, 5, 6, 17, 45, DateTimeZone.forOffsetHours(2));

        String link = ImageUrls.getShareUrl(from, to, time, "arr");
        // The link itself is the assertion message, so a failure shows the whole text that was
        // built.
        assertTrue(link, link.startsWith("https://route.journey.example/?from="));
        ImageUrls.ShareUrl shared = ImageUrls.ShareUrl.parse(link);

        // Each pair holds the original end first and the parsed end second, so one loop checks
        // both the start and the destination.
        for (Location[] pair : new Location[][]{{from, shared.getFrom()}, {to, shared.getTo()}}) {
            assertEquals(pair[0].getType(), pair[1].getType());
            assertEquals(pair[0].getId(), pair[1].getId());
            assertEquals(pair[0].getName(), pair[1].getName());
            // A null description comes back as an empty string, so null is mapped to "" before
            // comparing; the POI keeps its own text.
            assertEquals(pair[0].getDescription() == null ? "" : pair[0].getDescription(), pair[1].getDescription());
            assertEquals(pair[0].getMunicipalityId(), pair[1].getMunicipalityId());
            // A tolerance of 1e-9 degrees allows for rounding when the coordinates are written as
            // decimal text.
            assertEquals(pair[0].getGeoPoint().getLatitude(), pair[1].getGeoPoint().getLatitude(), 1e-9);
            assertEquals(pair[0].getGeoPoint().getLongitude(), pair[1].getGeoPoint().getLongitude(), 1e-9);
        }
        // Comparing milliseconds checks the same instant even if the parsed DateTime carries a
        // different zone.
        assertEquals(time.getMillis(), shared.getTime().getMillis());
        assertEquals("arr", shared.getDepArr());
    }

    // A destination alone (a shared place) leaves start, time and direction empty
    @Test
    public void placeLinkHasOnlyADestination() {
        // No start, time or direction is given, so the link carries a destination only.
        ImageUrls.ShareUrl shared = ImageUrls.ShareUrl.parse(ImageUrls.getShareUrl(null,
                place(Location.TYPE_STOP, "1003", "Rathaus", null, 13.043, 47.8005), null, null));
        assertNull(shared.getFrom());
        assertEquals("Rathaus", shared.getTo().getName());
        assertNull(shared.getTime());
        assertNull(shared.getDepArr());
    }

    // A short link the service does not know is reported as an error, not opened as an empty route
    @Test
    public void unknownShortLinkIsAnError() {
        // The one-element array lets the anonymous listener hand back a result the test can read;
        // null means no callback has run yet.
        final Object[] outcome = new Object[1];
        ImageUrls.resolveShareUrl(RuntimeEnvironment.getApplication(), "https://route.journey.example/zz9", new ImageUrls.ShareUrlListener() {
            @Override
            public void onResolved(ImageUrls.ShareUrl shareUrl) {
                outcome[0] = shareUrl;
            }

            @Override
            public void onError(Exception error) {
                // A marker string keeps an error apart from a resolved ShareUrl, which would also
                // be stored in the same slot.
                outcome[0] = "error";
            }
        });
        // Blocks until either callback has filled the slot, so the assertion then tells which one
        // ran.
        waitFor(() -> outcome[0] != null);
        assertEquals("error", outcome[0]);
    }
}
