/*
 * Robolectric tests of the main forecast screen against the services started by
 * Device.startServices. They cover the pages built for saved places, the texts of the top forecast
 * block, the hourly section that opens inside a page's ListView, the header that follows scrolling
 * and swiping, the refresh spinner, and the menu and radar buttons. Most tests go through open,
 * which saves places through the app's DataController before the activity is built and waits until
 * the first page has a forecast. The test that stops the services restarts them in a finally
 * block, so later tests find them running.
 */
package lt.ixsadex.orai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static lt.ixsadex.orai.Device.page;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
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
import lt.ixsadex.orai.controllers.AppController;
import lt.ixsadex.orai.controllers.DataController;
import lt.ixsadex.orai.fragments.ScreenSlidePageFragment;
import lt.ixsadex.orai.objects.ForecastObject;
import lt.ixsadex.orai.objects.PlaceDBObject;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Klaipeda's display name carries a Lithuanian letter, and the header swipe check matches it
     * exactly.
     */
    private static final PlaceDBObject VILNIUS = new PlaceDBObject("lt.lhms.metis:Vilnius", "Vilnius");
    private static final PlaceDBObject KLAIPEDA = new PlaceDBObject("lt.lhms.metis:Klaipeda", "Klaipėda");

    @Before
    public void setUp() throws Exception {
        Device.freshApp();
        Device.startServices();
    }

    /** Opens the main screen with the places saved earlier through the app, once their forecasts have come. */
    private ActivityController<MainActivity> open(PlaceDBObject... places) {
        DataController data = AppController.getInstance(RuntimeEnvironment.getApplication()).getDataController();
        // Places are inserted in argument order, which the tests expect to be page order: Vilnius
        // is page 0 and Klaipeda is page 1.
        for (PlaceDBObject place : places) {
            data.ctrInsertUserPlace(place);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The null check on the page lets the condition be polled before the fragment exists.
        Device.runUntil(() -> !activity.isUpdateStarted && page(activity, 0) != null
                && page(activity, 0).getPlaceData().forecastData != null);
        return controller;
    }

    /**
     * Text of the TextView with the given id inside view; a missing id or a view of another type
     * fails with an exception.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachSavedPlaceForecastFromTheService() {
        ActivityController<MainActivity> controller = open(VILNIUS, KLAIPEDA);
        MainActivity activity = controller.get();
        View spinner = activity.findViewById(R.id.refresh_indicator);

        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        ScreenSlidePageFragment first = page(activity, 0);
        View top = first.getView();
        assertEquals("Vilnius", text(top, R.id.top_city_name));
        // Only units are checked because the values come from the service.
        assertTrue(text(top, R.id.top_temperature).endsWith("°"));
        assertNotEquals("", text(top, R.id.top_condition_text));
        assertTrue(text(top, R.id.top_wind_text).endsWith("m/s"));
        assertTrue(text(top, R.id.top_precipitation_text).endsWith(" mm"));
        // The header names the selected page's place, laid out to show, from the start.
        TextView headerCity = (TextView) activity.findViewById(R.id.header_city_name);
        assertEquals("Vilnius", headerCity.getText().toString());
        assertTrue(headerCity.getWidth() > 0);

        // The page's root view is the ListView itself.
        ListView list = (ListView) first.getView();
        int rows = list.getAdapter().getCount();
        // Five rows while the hourly section is closed; the last of them is the hourly
        // description.
        assertEquals(5, rows);
        // The hourly description row opens and closes the hourly forecast.
        View description = list.getAdapter().getView(rows - 1, null, list);
        description.findViewById(R.id.hourly_forecast_description).performClick();
        // Opening it adds at least 25 rows after the description; the first added row has dataType
        // 1 and the next has dataType 0.
        assertTrue(list.getAdapter().getCount() > rows + 24);
        assertEquals(1, ((ForecastObject) list.getAdapter().getItem(rows)).dataType);
        assertEquals(0, ((ForecastObject) list.getAdapter().getItem(rows + 1)).dataType);
        description.findViewById(R.id.hourly_forecast_description).performClick();
        // A second click closes the section and the count is back to five.
        assertEquals(rows, list.getAdapter().getCount());

        // Opening or resuming asks for fresh data; the spinner shows until it has come.
        controller.pause().resume();
        // Idling the main looper runs the work posted by the resume, so the spinner is seen while
        // the update is still running.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        Device.runUntil(() -> !activity.isUpdateStarted);
        assertEquals(View.INVISIBLE, spinner.getVisibility());
    }

    @Test
    public void keepsTheCachedForecastWhenTheUpdateFails() throws Exception {
        ActivityController<MainActivity> controller = open(VILNIUS);
        MainActivity activity = controller.get();
        // The temperature from the first load, kept to compare after the failed update.
        String temperature = text(page(activity, 0).getView(), R.id.top_temperature);
        // With the services stopped, the update started by the resume fails; the finally block
        // restarts them even if the wait throws.
        Device.stopServices();
        try {
            controller.pause().resume();
            Device.runUntil(() -> !activity.isUpdateStarted);
        } finally {
            Device.startServices();
        }
        // The spinner is hidden again and the cached temperature is still shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.refresh_indicator).getVisibility());
        assertEquals(temperature, text(page(activity, 0).getView(), R.id.top_temperature));
    }

    @Test
    public void headerShowsTheCurrentConditionWhileTheTopIsOutOfViewAndTheCityOfTheSwipedPage() {
        MainActivity activity = open(VILNIUS, KLAIPEDA).get();
        View header = activity.findViewById(android.R.id.content);
        ListView list = (ListView) page(activity, 0).getView();
        // Opening the hourly section gives the list enough rows to select row 8, which takes the
        // top block out of view.
        page(activity, 0).toggleHourly();
        list.setSelection(8);
        Device.run(100);
        // While the top block is hidden, the header shows the page's current temperature instead
        // of the opened time; selecting row 0 reverses both.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_temp_text_view).getVisibility());
        assertEquals(page(activity, 0).getCurrentTemperature(), text(header, R.id.header_temp_text_view));
        assertEquals(View.GONE, activity.findViewById(R.id.header_time_app_opened).getVisibility());
        list.setSelection(0);
        Device.run(100);
        assertEquals(View.GONE, activity.findViewById(R.id.header_temp_text_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_time_app_opened).getVisibility());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // A smooth scroll to page 1; the header city is then checked frame by frame.
        pager.setCurrentItem(1, true);
        // The frames of the swipe's animation, as the screen would draw them.
        Device.runUntil(() -> {
            pager.computeScroll();
            return text(header, R.id.header_city_name).equals("Klaipėda");
        });
    }

    @Test
    public void menuAndRadarButtonsOpenTheirScreens() {
        // Built without open, so no places are saved here.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.header_menu_button_container).performClick();
        // getNextStartedActivity takes the started intent off the queue, so each click is checked
        // on its own.
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.radar_button).performClick();
        assertEquals(RadarActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsOneBlankPageWithoutPlaces() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.run(100);
        // With no saved places the pager still holds one page, with no place data and an empty
        // list.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(null, page(activity, 0).getPlaceData());
        assertEquals(0, ((ListView) page(activity, 0).getView()).getAdapter().getCount());
    }
}
