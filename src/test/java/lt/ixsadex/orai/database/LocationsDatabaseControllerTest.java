/*
 * Tests for LocationsDatabaseController against the places database the app copies out of its
 * assets at start-up. The tests cover prefix search, nearest-place lookup, the lifetime of the
 * database behind successive search cursors, rewriting the table, and the ordering and name
 * cleaning applied when DataController receives the full place list. Each test gets its own
 * controller instance through the field initializer, since JUnit builds a new test object for
 * every test.
 */
package lt.ixsadex.orai.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lt.ixsadex.orai.Device;
import lt.ixsadex.orai.controllers.AppController;
import lt.ixsadex.orai.controllers.DataController;
import lt.ixsadex.orai.controllers.WSController;
import lt.ixsadex.orai.objects.PlaceObject;

@RunWith(RobolectricTestRunner.class)
public class LocationsDatabaseControllerTest {

    private Application app;
    private final LocationsDatabaseController database = new LocationsDatabaseController();

    @Before
    public void setUp() throws Exception {
        Device.freshApp();
        app = RuntimeEnvironment.getApplication();
        // The app's start copies the places database out of the assets.
        AppController.getInstance(app);
    }

    /**
     * Reads column 1 as the name and closes the cursor. The null means there is no earlier cursor
     * to hand back.
     */
    private List<String> search(String prefix) {
        List<String> names = new ArrayList<>();
        Cursor cursor = database.dbSearchPlaces(app, prefix, null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(1));
        }
        cursor.close();
        return names;
    }

    /**
     * Every place is given country "LT"; only the id, name and coordinates differ between calls.
     */
    private static PlaceObject place(String id, String name, double lat, double lng) {
        PlaceObject place = new PlaceObject();
        place.id = id;
        place.name = name;
        place.country = "LT";
        place.lat = lat;
        place.lng = lng;
        return place;
    }

    @Test
    public void findsPlacesByPrefixInNameOrder() {
        // Matching is by prefix, so "K" finds the two names starting with K.
        assertEquals(Arrays.asList("Kaunas", "Klaipėda"), search("K"));
        assertEquals(Arrays.asList("Palanga", "Panevėžys"), search("Pa"));
        // An empty prefix matches every row, which here is all six places in the shipped database.
        assertEquals(6, search("").size());
        assertEquals(0, search("X").size());
    }

    @Test
    public void findsTheNearestPlace() {
        // Each lookup uses a point close to one city and expects that city back.
        assertEquals("lt.lhms.metis:Kaunas", database.dbGetPlace(app, 54.95f, 23.8f).placeCode);
        assertEquals("Palanga", database.dbGetPlace(app, 55.9f, 21.1f).placeName);
        assertEquals("lt.lhms.metis:Vilnius", database.dbGetPlace(app, 54.6f, 25.6f).placeCode);
    }

    /** As the search screen does: each keystroke hands back the last cursor, and finishing closes the database. */
    @Test
    public void aNewSearchOrALookupLeavesOpenOnlyTheLatestSearchsDatabase() {
        Cursor first = database.dbSearchPlaces(app, "K", null);
        // getZoneDb returns the database behind the latest search, kept here so its state can be
        // checked later.
        SQLiteDatabase firstDb = database.getZoneDb();
        Cursor second = database.dbSearchPlaces(app, "Ka", first);
        // Handing the first cursor to the next search closes the first search's database.
        assertFalse(firstDb.isOpen());
        SQLiteDatabase secondDb = database.getZoneDb();
        // A lookup between searches must leave the latest search's cursor readable, which
        // moveToFirst checks next.
        assertEquals("lt.lhms.metis:Kaunas", database.dbGetPlace(app, 54.95f, 23.8f).placeCode);
        assertTrue(second.moveToFirst());
        second.close();
        // Finishing as the search screen does: the caller closes the cursor, then the controller's
        // latest database.
        LocationsDatabaseController.closeDb(database.getZoneDb());
        assertFalse(secondDb.isOpen());
    }

    @Test
    public void rewritesThePlacesTable() {
        database.dbUpdateDataBase(new ArrayList<>(Arrays.asList(place("a:Utena", "Utena", 55.49, 25.59),
                place("a:Birzai", "Biržai", 56.20, 24.75))), app);
        // Only the two written rows remain, and they come back in the order they were written.
        assertEquals(Arrays.asList("Utena", "Biržai"), search(""));
        // Nearest-place lookup also reads the rewritten rows.
        assertEquals("a:Utena", database.dbGetPlace(app, 55.5f, 25.5f).placeCode);
    }

    @Test
    public void putsTheMainCitiesFirstInTheirOrderAndCleansTheNames() {
        DataController data = AppController.getInstance(app).getDataController();
        ArrayList<PlaceObject> list = new ArrayList<>(Arrays.asList(
                place("x:Nida", "  Nida--", 55.30, 21.00),
                place("lt.lhms.metis:Palanga", "Palanga", 55.91, 21.06),
                place("lt.lhms.metis:Panevezys", "Panevėžys ", 55.73, 24.35),
                place("lt.lhms.metis:Siauliai", "Šiauliai", 55.93, 23.31),
                place("x:Alytus", "Alytus", 54.39, 24.04),
                place("lt.lhms.metis:Klaipeda", "Klaipėda", 55.70, 21.14),
                place("lt.lhms.metis:Kaunas", "Kaunas", 54.89, 23.90),
                place("lt.lhms.metis:Vilnius", "Vil--nius", 54.68, 25.27)));
        // A new broadcast is taken as the sign that the place list has been written.
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        data.onSuccess(new ArrayList<Object>(Arrays.asList(list)), WSController.TASK_GET_ALL_PLACES);
        Device.runUntil(() -> shadowOf(app).getBroadcastIntents().size() > broadcasts);
        // The six main cities come first in this fixed order whatever order they arrived in. The
        // rest follow in input order. Names are trimmed and lose "--", so "  Nida--" becomes
        // "Nida" and "Vil--nius" becomes "Vilnius".
        assertEquals(Arrays.asList("Vilnius", "Kaunas", "Klaipėda", "Šiauliai", "Panevėžys", "Palanga", "Nida", "Alytus"),
                search(""));
    }
}
