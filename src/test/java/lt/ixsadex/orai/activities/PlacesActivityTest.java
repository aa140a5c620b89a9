/*
 * Robolectric tests of the saved places screen and how its changes reach a running MainActivity.
 * Deleting a row removes its place and, once the places screen is paused, its main page. The
 * current-place switch turns location search off and on, which moves the main pager between two
 * and three pages. The add button opens PlaceSearchActivity. setUp saves Vilnius and then Palanga
 * as user places.
 */
package lt.ixsadex.orai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lt.ixsadex.orai.Device;
import lt.ixsadex.orai.R;
import lt.ixsadex.orai.controllers.DataController;
import lt.ixsadex.orai.objects.PlaceDBObject;
import lt.ixsadex.orai.objects.PlaceData;

@RunWith(RobolectricTestRunner.class)
public class PlacesActivityTest {

    /**
     * Built only in the tests that watch the main pager; mainPages reads it.
     */
    private MainActivity main;
    private DataController data;

    @Before
    public void setUp() throws Exception {
        data = Device.freshAppWithServices();
        data.ctrInsertUserPlace(new PlaceDBObject("lt.lhms.metis:Vilnius", "Vilnius"));
        data.ctrInsertUserPlace(new PlaceDBObject("lt.lhms.metis:Palanga", "Palanga"));
    }

    /**
     * Page count of the main pager, read through its adapter.
     */
    private int mainPages() {
        return ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount();
    }

    @Test
    public void removesAPlaceWithItsRowAndItsMainPage() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two pages, one for each saved place, before the places screen opens.
        Device.runUntil(() -> !main.isUpdateStarted && mainPages() == 2);
        ActivityController<PlacesActivity> controller = Robolectric.buildActivity(PlacesActivity.class).setup();
        // The rows, inside the list that scrolls them.
        ViewGroup list = (ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.places_list)).getChildAt(0);
        // Rows follow insertion order, so Vilnius comes first.
        assertEquals(2, list.getChildCount());
        assertEquals("Vilnius", ((TextView) list.getChildAt(0).findViewById(R.id.city_name)).getText().toString());

        // The row leaves the list at once, while the stored place is removed later, so the store
        // is awaited separately.
        list.getChildAt(0).findViewById(R.id.delete_button).performClick();
        assertEquals(1, list.getChildCount());
        assertEquals("Palanga", ((TextView) list.getChildAt(0).findViewById(R.id.city_name)).getText().toString());
        Device.runUntil(() -> data.ctrGetUserPlaces().size() == 1);
        Device.run(200); // the removing thread marks the deletion last
        // The main pager is awaited only after the places screen is paused, and it must be left
        // with Palanga alone.
        controller.pause();
        Device.runUntil(() -> mainPages() == 1);
        assertEquals("lt.lhms.metis:Palanga", data.ctrGetAllData().placesData.get(0).placeCode);
    }

    @Test
    public void switchTurnsTheCurrentPlaceOnAndOffOnTheMainScreen() {
        // With the permission granted and Kaunas saved as the current place, main opens with three
        // pages: the current place plus the two saved places.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PlaceData kaunas = new PlaceData();
        kaunas.placeCode = "lt.lhms.metis:Kaunas";
        kaunas.placeName = "Kaunas";
        data.ctrSaveCurrentPlace(kaunas);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.runUntil(() -> !main.isUpdateStarted && mainPages() == 3);

        ActivityController<PlacesActivity> controller = Robolectric.buildActivity(PlacesActivity.class).setup();
        Switch gps = (Switch) controller.get().findViewById(R.id.current_place_switch);
        // The switch starts checked because location search is on.
        assertTrue(gps.isChecked());
        gps.performClick();
        // The click turns the flag off at once, and the main pager drops to two pages after going
        // back.
        assertFalse(data.ctrGetData(true));
        controller.get().onBackPressed();
        Device.runUntil(() -> mainPages() == 2);

        // A new places screen reads the switch state again; clicking turns search back on and main
        // returns to three pages.
        controller = Robolectric.buildActivity(PlacesActivity.class).setup();
        gps = (Switch) controller.get().findViewById(R.id.current_place_switch);
        gps.performClick();
        assertTrue(data.ctrGetData(true));
        controller.get().onBackPressed();
        Device.runUntil(() -> mainPages() == 3);
    }

    @Test
    public void addButtonOpensTheSearch() {
        PlacesActivity places = Robolectric.buildActivity(PlacesActivity.class).setup().get();
        places.findViewById(R.id.add_place_button).performClick();
        assertEquals(PlaceSearchActivity.class.getName(),
                shadowOf(places).getNextStartedActivity().getComponent().getClassName());
    }
}
