/*
 * Robolectric tests that drive DataController only through its public calls and judge the results
 * from three outputs: broadcasts with the action "meteo_data_update", the id list logged under the
 * "places" tag, and the data returned by ctrGetAllData. Each test starts from the controller
 * returned by Device.freshAppWithServices in setUp. The request helper ties these together in a
 * fixed order. It notes the broadcast count, clears the log, asks for an update, waits for a newer
 * broadcast, and then reads the logged ids. Answers from the service are fed straight into
 * onSuccess, so no request goes out for them.
 */
package lt.ixsadex.orai.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lt.ixsadex.orai.Device;
import lt.ixsadex.orai.R;
import lt.ixsadex.orai.objects.AllDataObject;
import lt.ixsadex.orai.objects.ForecastObject;
import lt.ixsadex.orai.objects.ForecastPeriod;
import lt.ixsadex.orai.objects.PlaceDBObject;
import lt.ixsadex.orai.objects.PlaceData;

@RunWith(RobolectricTestRunner.class)
public class DataControllerTest {

    private Application app;
    private DataController data;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test gets the app and controller that
        // Device.freshAppWithServices sets up for it.
        data = Device.freshAppWithServices();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Both lists start empty rather than null, and tests that need entries add to them afterwards.
     */
    private static PlaceData place(String code, String name) {
        PlaceData place = new PlaceData();
        place.placeCode = code;
        place.placeName = name;
        place.forecastPeriods = new ArrayList<>();
        place.forecastData = new ArrayList<>();
        return place;
    }

    /**
     * Counts every matching broadcast since the app began, because the shadow keeps all of them;
     * callers compare against a count they took earlier.
     */
    private int updates() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("meteo_data_update".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    /** Asks for an update and returns the ids it asked for, once the answer has come. */
    private String request(boolean forceGps) {
        // The count is taken before the call, so waiting for a higher count finds this request's
        // answer and not an older one.
        int before = updates();
        // Clearing first means the loop below can only find the line written by this request.
        ShadowLog.clear();
        data.ctrRequestPlacesUpdate(forceGps);
        Device.runUntil(() -> updates() > before);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("places")) {
            // The logged message is the prefix followed by the comma-joined ids, so
            // "userLocatoinStr: a,b" returns "a,b"; the prefix is matched as it is spelled in the
            // log.
            if (item.msg.startsWith("userLocatoinStr: ")) {
                return item.msg.substring("userLocatoinStr: ".length());
            }
        }
        // Null means no id line was logged, which is what happens when there is no place to ask
        // for.
        return null;
    }

    /**
     * Codes come back in the order the controller stores its places, which the tests compare
     * against whole lists.
     */
    private List<String> savedCodes() {
        List<String> codes = new ArrayList<>();
        for (PlaceData place : data.ctrGetAllData().placesData) {
            codes.add(place.placeCode);
        }
        return codes;
    }

    /** The graph asks for its icons as soon as it is drawn, which may be right after the app starts. */
    @Test
    public void givesTheGraphsWeatherIconsFromTheStart() throws ReflectiveOperationException {
        Device.freshApp();
        assertNotNull(AppController.getInstance(app).getDataController().ctrGetWeatherImage(R.drawable.perkunija));
    }

    @Test
    public void asksForTheGpsPlaceFirstOnlyWhenSearchIsOnAndForcedOrAlone() {
        // With the first flag on, the current place Kaunas is the only place, so it is asked for
        // even when not forced.
        data.ctrSaveData(true);
        data.ctrSaveCurrentPlace(place("lt.lhms.metis:Kaunas", "Kaunas"));
        assertEquals("lt.lhms.metis:Kaunas", request(false));
        data.ctrInsertUserPlace(new PlaceDBObject("lt.lhms.metis:Vilnius", "Vilnius"));
        data.ctrInsertUserPlace(new PlaceDBObject("lt.lhms.metis:Palanga", "Palanga"));
        // Once user places exist, an unforced request asks only for them, in insertion order.
        assertEquals("lt.lhms.metis:Vilnius,lt.lhms.metis:Palanga", request(false));
        // When forced, Kaunas is put in front of the user places.
        assertEquals("lt.lhms.metis:Kaunas,lt.lhms.metis:Vilnius,lt.lhms.metis:Palanga", request(true));
        data.ctrSaveData(false);
        // With the flag off, forcing no longer adds Kaunas.
        assertEquals("lt.lhms.metis:Vilnius,lt.lhms.metis:Palanga", request(true));
    }

    @Test
    public void warnsWhenThereIsNoPlaceToAskFor() {
        data.ctrSaveData(false);
        assertEquals(null, request(true));
        // request has already waited for this broadcast, so the last one in the list is the answer
        // to it.
        Intent last = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertFalse(last.hasExtra("success"));
        assertEquals("Nepasirinkta nė viena vietovė", last.getStringExtra("message"));
    }

    @Test
    public void savesTheAnswerInTheSavedPlacesOrder() {
        data.ctrSaveData(false);
        // Saved order is Palanga then Vilnius, while the answer below lists Vilnius, Utena,
        // Palanga.
        data.ctrInsertUserPlace(new PlaceDBObject("lt.lhms.metis:Palanga", "Palanga"));
        data.ctrInsertUserPlace(new PlaceDBObject("lt.lhms.metis:Vilnius", "Vilnius"));
        AllDataObject answer = new AllDataObject();
        PlaceData vilnius = place("lt.lhms.metis:Vilnius", "Vilnius");
        ForecastObject hour = new ForecastObject();
        hour.time = "2026-12-13T12:00:00+02:00";
        hour.condition = "giedra";
        hour.temperature = 3;
        vilnius.forecastData.add(hour);
        ForecastPeriod period = new ForecastPeriod();
        period.time = "2026-12-13T12:00:00+02:00";
        period.temperatureMin = -2;
        period.temperatureMax = 4;
        vilnius.forecastPeriods.add(period);
        answer.placesData = new ArrayList<>(Arrays.asList(vilnius, place("lt.lhms.metis:Utena", "Utena"),
                place("lt.lhms.metis:Palanga", "Palanga")));
        int before = updates();
        // The task id picks the forecast handling; the answer is handed over directly with no
        // network call.
        data.onSuccess(new ArrayList<Object>(Arrays.asList(answer)), WSController.TASK_GET_DATA);
        Device.runUntil(() -> updates() > before);

        // The result follows the saved order, and Utena, which was never saved, is dropped.
        assertEquals(Arrays.asList("lt.lhms.metis:Palanga", "lt.lhms.metis:Vilnius"), savedCodes());
        PlaceData saved = data.ctrGetAllData().placesData.get(1);
        // Shown fields are derived while saving: temperature 3 becomes "3", the 12:00 time becomes
        // "12:00", the range -2..4 becomes "-  2°C .. +  4°C", and a noon period is labelled
        // "Diena".
        assertEquals("3", saved.forecastData.get(0).temperatureText);
        assertEquals("12:00", saved.forecastData.get(0).hourText);
        assertEquals("-  2°C .. +  4°C", saved.forecastPeriods.get(0).temperatureChange);
        assertEquals("Diena", saved.forecastPeriods.get(0).periodDayExplain);
    }

    @Test
    public void insertsEachPlaceOnceAndRemovesItWithItsData() {
        PlaceDBObject vilnius = new PlaceDBObject("lt.lhms.metis:Vilnius", "Vilnius");
        assertTrue(data.ctrInsertUserPlace(vilnius));
        assertTrue(data.ctrInsertUserPlace(new PlaceDBObject("lt.lhms.metis:Kaunas", "Kaunas")));
        // A second insert with an id already present returns false and adds nothing.
        assertFalse(data.ctrInsertUserPlace(new PlaceDBObject("lt.lhms.metis:Vilnius", "Vilnius")));
        assertEquals(2, data.ctrGetUserPlaces().size());
        data.ctrSaveData(false);
        // Turning the flag off makes the saved places exactly the user places, in insertion order.
        assertEquals(Arrays.asList("lt.lhms.metis:Vilnius", "lt.lhms.metis:Kaunas"), savedCodes());

        // A new object with the same id is enough to remove the place, and its saved data goes
        // with it.
        data.ctrRemovePlace(new PlaceDBObject("lt.lhms.metis:Vilnius", "Vilnius"));
        assertEquals(1, data.ctrGetUserPlaces().size());
        assertEquals("lt.lhms.metis:Kaunas", data.ctrGetUserPlaces().get(0).getId());
        assertEquals(Arrays.asList("lt.lhms.metis:Kaunas"), savedCodes());
        // Removing a place that is already gone changes nothing and throws nothing.
        data.ctrRemovePlace(vilnius);
        assertEquals(Arrays.asList("lt.lhms.metis:Kaunas"), savedCodes());
    }
}
