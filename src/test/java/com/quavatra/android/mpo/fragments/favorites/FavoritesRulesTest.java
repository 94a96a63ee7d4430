/*
 * Checks the rules under the favourites without going through the screens: the order from
 * RouteFavoriteComparator, how FavoritesStore saves, updates and deletes monitor favourites and
 * search history, and how LineFavoritesLoader matches disruptions to favourite lines. Every test
 * starts from empty favourite tables, emptied by clearFavorites under the FavoritesStore class
 * lock. FavoritesTest reuses clearFavorites, location and favorite, so both classes build the same
 * data.
 */
package com.quavatra.android.mpo.fragments.favorites;

import android.database.sqlite.SQLiteDatabase;

import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.monitor.MonitorFavorite;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.entities.route.RouteFavorite;
import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.brivel.entities.stopandline.Stop;
import com.quavatra.android.mpo.data.DatabaseProvider;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.LineFavoritesLoader;
import com.quavatra.android.mpo.entity.LineFavorite;
import com.quavatra.android.mpo.fragments.favorites.util.RouteFavoriteComparator;
import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.brivel.enums.EnumVehicle;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the favourites rest on: their order, their store, and which disruptions they show. */
public class FavoritesRulesTest extends AppTestBase {

    /** Empties the favourite tables: the app's database stays open from one test to the next. */
    static void clearFavorites() {
        // Under the store's lock, as the store's own methods open and close the shared database.
        synchronized (FavoritesStore.class) {
            // The connection is closed again afterwards, as the store's own methods reopen it when
            // they need it.
            SQLiteDatabase db = DatabaseProvider.getWritableDatabase(RuntimeEnvironment.getApplication());
            // Only these four tables are emptied; line data and the search history stay as they
            // were.
            for (String table : new String[]{"monitor_favorites", "route_favorite", "route_favorite_location", "line_favorites"}) {
                db.delete(table, null, null);
            }
            db.close();
        }
    }

    @Before
    public void clear() {
        clearFavorites();
    }

    static Location location(String name, String type) {
        // The name serves as both of the first two arguments; type is a plain string such as
        // "stop", "poi" or "address".
        return new Location(name, name, "Salzburg", type);
    }

    /** A favourite of line 1 at Hauptbahnhof in direction H (to Nonntal) or R (to Messe). */
    static MonitorFavorite favorite(String direction) {
        Stop stop = new Stop();
        stop.setName("Hauptbahnhof");
        stop.setTitle("Hauptbahnhof");
        stop.setMunicipality("Salzburg");
        stop.setRbl(1001);
        // These coordinates match the last known location FavoritesTest sets, so a nearby-stop
        // search from there finds this stop.
        stop.setGeoPoint(new GeoPoint(13.0458, 47.8131));
        MonitorLine line = new MonitorLine();
        line.setName("1");
        line.setDirection(direction);
        // "H" gives Nonntal, and any other direction gives Messe.
        line.setTowards("H".equals(direction) ? "Nonntal" : "Messe");
        line.setType(EnumVehicle.ptBusCity);
        line.setRealtimeEnabled(true);
        MonitorFavorite favorite = new MonitorFavorite();
        favorite.setLocationStop(stop);
        favorite.addLine(line);
        favorite.setFavorite(true);
        return favorite;
    }

    @Test
    public void routesComeFirstThenDestinationsByKindThenByName() {
        RouteFavorite toRathaus = new RouteFavorite(location("Messe", "stop"), location("Rathaus", "stop"));
        RouteFavorite toAlpenstrasse = new RouteFavorite(location("Messe", "stop"), location("Alpenstrasse", "stop"));
        RouteFavorite address = new RouteFavorite(location("Alpenweg 1", "address"));
        RouteFavorite poi = new RouteFavorite(location("Museum", "poi"));
        RouteFavorite stop = new RouteFavorite(location("Nonntal", "stop"));
        // The two-ended routes come first, ordered by destination name (Alpenstrasse before
        // Rathaus, both starting at Messe), followed by the single places in the order stop, poi,
        // address.
        List<RouteFavorite> expected = Arrays.asList(toAlpenstrasse, toRathaus, stop, poi, address);
        // Two different input orders must both sort to the same list, so the result cannot depend
        // on the order the favourites arrive in.
        for (List<RouteFavorite> given : Arrays.asList(Arrays.asList(address, toRathaus, poi, toAlpenstrasse, stop),
                Arrays.asList(stop, toAlpenstrasse, poi, toRathaus, address))) {
            List<RouteFavorite> sorted = new ArrayList<>(given);
            Collections.sort(sorted, new RouteFavoriteComparator());
            assertEquals(expected, sorted);
        }
    }

    @Test
    public void aMonitorFavouriteOfAStopWithoutCoordinatesIsStoredWithTheOthers() {
        MonitorFavorite unplaced = favorite("R");
        // With its geo point removed, this favourite still has to be stored next to the one that
        // has coordinates.
        unplaced.getLocationStop().setGeoPoint(null);
        FavoritesStore.saveMonitorFavorites(Arrays.asList(favorite("H"), unplaced));
        assertEquals(2, FavoritesStore.getMonitorFavorites().size());
    }

    @Test
    public void aSearchedAddressWithoutMunicipalityCanBeDeletedFromTheHistory() {
        // The municipality argument is null, which is the case this test exercises.
        Location address = new Location("Alpenweg 1, 5020", "Alpenweg 1", null, "address");
        address.setGeoPoint(new GeoPoint(13.05, 47.8));
        FavoritesStore.saveSearchLocation(address);
        // as the search list does: the entry as the history shows it
        Location shown = FavoritesStore.searchLocationHistory("Alpenweg 1", 0, "address").get(0);
        // The object deleted is the one the history query returned, so the delete has to match the
        // row as it was stored.
        FavoritesStore.deleteSearchLocation(shown);
        assertEquals(0, FavoritesStore.searchLocationHistory("Alpenweg 1", 0, "address").size());
    }

    @Test
    public void aStoredMonitorFavouriteIsRemovedAndAddedAgain() {
        FavoritesStore.saveMonitorFavorites(Arrays.asList(favorite("H"), favorite("R")));
        // As the edit screen does: the stored favourites, one of them unmarked, saved together.
        List<MonitorFavorite> stored = FavoritesStore.getMonitorFavorites();
        assertEquals(2, stored.size());
        FavoritesStore.updateMonitorFavoriteFlags(stored);
        MonitorFavorite removed = stored.get(0);
        removed.setFavorite(false);
        // The whole list is saved with one favourite unmarked, and that favourite alone must drop
        // out of the store.
        FavoritesStore.saveMonitorFavorites(stored);
        assertEquals(1, FavoritesStore.getMonitorFavorites().size());
        assertTrue(!FavoritesStore.getMonitorFavorites().contains(removed));

        removed.setFavorite(true);
        // Marking the same object again and saving the list stores it once more, bringing the
        // count back to 2.
        FavoritesStore.saveMonitorFavorites(stored);
        assertEquals(2, FavoritesStore.getMonitorFavorites().size());
    }

    private static Line line(long id, String name) {
        Line line = new Line();
        line.setId(id);
        line.setName(name);
        line.setType(EnumVehicle.ptBusCity);
        line.setRealtimeEnabled(true);
        line.setDescription("1");
        return line;
    }

    @Test
    public void eachFavouriteLineShowsOnlyItsOwnDisruptionsThoseWithDisruptionsFirst() {
        List<Line> lines = Arrays.asList(line(1, "1"), line(170, "170"));
        FavoritesStore.saveLines(lines);
        FavoritesStore.saveLineFavorites(Arrays.asList(favorite(lines.get(0)), favorite(lines.get(1))));
        final List<LineFavorite> result = new ArrayList<>();
        LineFavoritesLoader.loadTrafficForFavorites(RuntimeEnvironment.getApplication(), new LineFavoritesLoader.LoadCallback<LineFavorite>() {
            @Override
            protected void onSuccess(List<LineFavorite> favorites) {
                result.addAll(favorites);
            }
        });
        // The callback may arrive after the loader call returns, so the test polls until both
        // favourites are in.
        waitFor(() -> result.size() == 2);
        assertEquals("170", result.get(0).getLine().getName());
        assertEquals(1, result.get(0).getTrafficInfos().size());
        assertEquals("Baustelle Alpenstrasse", result.get(0).getTrafficInfos().get(0).getTitle());
        assertTrue(result.get(1).getTrafficInfos().isEmpty());
    }

    private static LineFavorite favorite(Line line) {
        LineFavorite favorite = new LineFavorite(line);
        favorite.setFavorite(true);
        return favorite;
    }
}
