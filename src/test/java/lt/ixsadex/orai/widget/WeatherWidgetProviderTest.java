/*
 * Tests the home-screen weather widget through Robolectric's ShadowAppWidgetManager: each test
 * creates a widget and inspects its rendered views. Data reaches the widget through the
 * DataController from setUp, either by saving places or by feeding a forecast to onSuccess in
 * saveForecast. The tests cover the filled widget, its refresh cycle and tap to open the app, the
 * error state with no data, and the grey versus black precipitation text around the rounding
 * point.
 */
package lt.ixsadex.orai.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;

import lt.ixsadex.orai.Device;
import lt.ixsadex.orai.R;
import lt.ixsadex.orai.activities.MainActivity;
import lt.ixsadex.orai.controllers.DataController;
import lt.ixsadex.orai.controllers.WSController;
import lt.ixsadex.orai.objects.AllDataObject;
import lt.ixsadex.orai.objects.ForecastObject;
import lt.ixsadex.orai.objects.PlaceDBObject;
import lt.ixsadex.orai.objects.PlaceData;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetProviderTest {

    private Application app;
    private DataController data;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        data = Device.freshAppWithServices();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * Looks up a text view in a rendered widget and returns its text as a String.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** Saves Vilnius with one hourly forecast after the current hour, as the service would send it. */
    private void saveForecast(double precipitation) {
        data.ctrInsertUserPlace(new PlaceDBObject("lt.lhms.metis:Vilnius", "Vilnius"));
        PlaceData vilnius = new PlaceData();
        vilnius.placeCode = "lt.lhms.metis:Vilnius";
        vilnius.placeName = "Vilnius";
        vilnius.forecastPeriods = new ArrayList<>();
        ForecastObject hour = new ForecastObject();
        // One hour past the current hour, in the service's offset format, so the entry lies ahead
        // of now.
        hour.time = ZonedDateTime.now(ZoneId.of("Europe/Vilnius")).truncatedTo(ChronoUnit.HOURS).plusHours(1)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"));
        hour.condition = "lietus";
        hour.precipitation = precipitation;
        vilnius.forecastData = new ArrayList<>(Arrays.asList(hour));
        AllDataObject answer = new AllDataObject();
        answer.placesData = new ArrayList<>(Arrays.asList(vilnius));
        data.onSuccess(new ArrayList<Object>(Arrays.asList(answer)), WSController.TASK_GET_DATA);
        // Waits until the saved first place carries this precipitation value, so a second call
        // waits for its own write and not an earlier one.
        Device.runUntil(() -> data.ctrGetAllData().placesData.get(0).forecastData != null
                && data.ctrGetAllData().placesData.get(0).forecastData.get(0).precipitation == precipitation);
    }

    @Test
    public void showsTheFirstPlaceAndRefreshesAndOpensTheApp() {
        data.ctrSaveData(false);
        data.ctrInsertUserPlace(new PlaceDBObject("lt.lhms.metis:Vilnius", "Vilnius"));
        int id = widgets.createWidget(WeatherWidgetProvider.class, R.layout.weather_provider_layout);
        // Waits until the temperature is filled in, which happens only after forecast data has
        // arrived.
        Device.runUntil(() -> !text(widgets.getViewFor(id), R.id.current_temperature).isEmpty());

        View widget = widgets.getViewFor(id);
        assertEquals("Vilnius", text(widget, R.id.city_name));
        // Temperature has an optional minus and a degree sign; wind is shown in m/s and
        // precipitation in mm.
        assertTrue(text(widget, R.id.current_temperature).matches("-?\\d+°"));
        assertTrue(text(widget, R.id.wind_direction_text).matches("\\d+ m/s"));
        assertTrue(text(widget, R.id.humidity_text).matches("\\d+ mm"));
        assertTrue(!text(widget, R.id.weather_description).isEmpty());
        ViewGroup periods = (ViewGroup) widget.findViewById(R.id.bottom_holder);
        // The bottom holder holds two period views, the second of which shows a temperature range.
        assertEquals(2, periods.getChildCount());
        assertTrue(text(periods.getChildAt(1), R.id.temperature_text).contains("°C .."));
        // With data present the error message stays hidden.
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.error_message).getVisibility());

        widget.findViewById(R.id.refresh_listener).performClick();
        // A refresh first shows the indicator and then hides it again, so both states are awaited
        // in turn.
        Device.runUntil(() -> widgets.getViewFor(id).findViewById(R.id.refresh_indicator).getVisibility() == View.VISIBLE);
        Device.runUntil(() -> widgets.getViewFor(id).findViewById(R.id.refresh_indicator).getVisibility() == View.INVISIBLE);

        widgets.getViewFor(id).findViewById(R.id.layout).performClick();
        // The tap on the layout opens MainActivity.
        Device.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void showsItsErrorMessageWithoutData() {
        int id = widgets.createWidget(WeatherWidgetProvider.class, R.layout.weather_provider_layout);
        // Lets pending work run before the views are read.
        Device.run(100);
        View widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.error_message).getVisibility());
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.all_top_holder).getVisibility());
    }

    @Test
    public void dimsPrecipitationOnlyWhenItRoundsToZero() {
        // Offline, so that only the forecasts given here are drawn.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        saveForecast(0.4);
        int id = widgets.createWidget(WeatherWidgetProvider.class, R.layout.weather_provider_layout);
        TextView precipitation = (TextView) widgets.getViewFor(id).findViewById(R.id.humidity_text);
        // 0.4 mm rounds to 0 and is drawn grey; the read follows creation directly, since the
        // forecast is already saved.
        assertEquals("0 mm", precipitation.getText().toString());
        assertEquals(app.getResources().getColor(R.color.gray_main_window_text), precipitation.getCurrentTextColor());

        saveForecast(0.5);
        // 0.5 rounds up to 1 mm; the widget redraws by itself after the new save, so its text is
        // awaited.
        Device.runUntil(() -> text(widgets.getViewFor(id), R.id.humidity_text).equals("1 mm"));
        precipitation = (TextView) widgets.getViewFor(id).findViewById(R.id.humidity_text);
        // A non-zero amount is drawn in black.
        assertEquals(app.getResources().getColor(R.color.black), precipitation.getCurrentTextColor());
    }
}
