/*
 * Robolectric tests of the place search screen. They cover filtering the list by a typed query,
 * saving a tapped place only once and seeing its page appear on a running MainActivity, and
 * reloading the place list from the service by calling the pull-to-refresh listener directly. Rows
 * are read as Cursor rows through their name column.
 */
package lt.ixsadex.orai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lt.ixsadex.orai.Device;
import lt.ixsadex.orai.R;
import lt.ixsadex.orai.controllers.DataController;

@RunWith(RobolectricTestRunner.class)
public class PlaceSearchActivityTest {

    private DataController data;

    @Before
    public void setUp() throws Exception {
        data = Device.freshAppWithServices();
    }

    /**
     * Collects the name column of every row the adapter holds, in display order;
     * getColumnIndexOrThrow throws if the cursor has no such column.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Cursor row = (Cursor) list.getItemAtPosition(i);
            names.add(row.getString(row.getColumnIndexOrThrow("name")));
        }
        return names;
    }

    @Test
    public void findsPlacesByPrefixAndSavesTheTappedOneOnce() {
        // The main activity is built first, so it is already running when the search saves a place
        // and it can add the page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlaceSearchActivity search = Robolectric.buildActivity(PlaceSearchActivity.class).setup().get();
        ListView list = (ListView) search.findViewById(R.id.places_list);
        // Six places are listed before any query.
        assertEquals(6, list.getAdapter().getCount());
        ((SearchView) search.findViewById(R.id.search)).setQuery("Ka", false);
        // Typing Ka, without submitting, leaves Kaunas as the only row.
        assertEquals(Arrays.asList("Kaunas"), names(list));

        // Tapping the first row saves Kaunas as the first user place and finishes the search
        // screen.
        list.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        assertEquals("lt.lhms.metis:Kaunas", data.ctrGetUserPlaces().get(0).getId());
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // The tag follows FragmentPagerAdapter's android:switcher:<pager id>:<position> form, so
        // the wait covers page 0 being created.
        Device.runUntil(() -> !main.isUpdateStarted && main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":0") != null
                && data.ctrGetAllData().placesData.get(0).forecastData != null);
        assertEquals(1, pager.getAdapter().getCount());

        // A second search for Kau and a tap on Kaunas must not add a duplicate, so the saved list
        // stays at one.
        search = Robolectric.buildActivity(PlaceSearchActivity.class).setup().get();
        list = (ListView) search.findViewById(R.id.places_list);
        ((SearchView) search.findViewById(R.id.search)).setQuery("Kau", false);
        list.performItemClick(null, 0, 0);
        assertEquals(1, data.ctrGetUserPlaces().size());
    }

    @Test
    public void pullingTheListDownRewritesThePlacesFromTheService() throws Exception {
        PlaceSearchActivity search = Robolectric.buildActivity(PlaceSearchActivity.class).setup().get();
        ListView list = (ListView) search.findViewById(R.id.places_list);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection and called directly, in place of a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(search.findViewById(R.id.swipelayout))).onRefresh();
        // The wait ends at 39 rows, the count the service's list is expected to give.
        Device.runUntil(() -> list.getAdapter().getCount() == 39);

        List<String> names = names(list);
        // The first six names keep the order they had before the refresh, and Nida must be among
        // the rest.
        assertEquals(Arrays.asList("Vilnius", "Kaunas", "Klaipėda", "Šiauliai", "Panevėžys", "Palanga"), names.subList(0, 6));
        assertTrue(names.contains("Nida"));
    }
}
