/*
 * Robolectric tests of how MainActivity reacts to location permission, location settings, location
 * providers, simulated GPS positions and loss of network. Results are checked through the pager's
 * page count, the first page's place and the state kept by DataController. Each test starts from
 * Device.freshAppWithServices with Vilnius saved as the only user place, so a current-place page,
 * when present, is page 0 and Vilnius follows it. Several tests seed Kaunas as the saved current
 * place, so that turning location search off shows up as a page going away. The position helper
 * pushes a GPS reading, and showsCurrentPlace is the condition awaited after it.
 */
package lt.ixsadex.orai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import lt.ixsadex.orai.Device;
import lt.ixsadex.orai.R;
import lt.ixsadex.orai.controllers.DataController;
import lt.ixsadex.orai.fragments.ScreenSlidePageFragment;
import lt.ixsadex.orai.objects.PlaceDBObject;
import lt.ixsadex.orai.objects.PlaceData;

@RunWith(RobolectricTestRunner.class)
public class LocationAndNetworkTest {

    private Application app;
    /**
     * Controller from the fresh-app setup. Through it the tests seed and read the user places and
     * the current place, and they read ctrGetData(true) as whether location search is on.
     */
    private DataController data;
    /**
     * Set by each test when it builds the activity; the page helpers read it, so they must not be
     * called before that.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        data = Device.freshAppWithServices();
        app = RuntimeEnvironment.getApplication();
        // Vilnius is expected either as the page after the current place or as the only page once
        // location search is off.
        data.ctrInsertUserPlace(new PlaceDBObject("lt.lhms.metis:Vilnius", "Vilnius"));
    }

    /**
     * Delegates to Device.page with the current main activity.
     */
    private ScreenSlidePageFragment page(int position) {
        return Device.page(main, position);
    }

    /**
     * Page count read from main's pager adapter; with Vilnius saved, 2 means a current-place page
     * plus Vilnius and 1 means Vilnius alone.
     */
    private int pages() {
        return ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount();
    }

    /**
     * Builds a current place with only a code and a name and no forecast, as a new object on each
     * call, for ctrSaveCurrentPlace.
     */
    private static PlaceData kaunas() {
        PlaceData kaunas = new PlaceData();
        kaunas.placeCode = "lt.lhms.metis:Kaunas";
        kaunas.placeName = "Kaunas";
        return kaunas;
    }

    /**
     * Sends a GPS reading at the given coordinates through the shadow LocationManager, with both
     * its wall-clock time and its elapsed-realtime stamp set from the current clocks rather than
     * left at zero.
     */
    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /**
     * True once no update runs, there are exactly two pages, and page 0 holds the given code with
     * forecast data; the null checks let it be polled while pages and data are still arriving.
     */
    private boolean showsCurrentPlace(String code) {
        return !main.isUpdateStarted && pages() == 2 && page(0) != null && page(0).getPlaceData() != null
                && code.equals(page(0).getPlaceData().placeCode) && page(0).getPlaceData().forecastData != null;
    }

    @Test
    public void aFixMakesTheNearestPlaceTheCurrentPage() {
        // Granted before the activity is built, so its start-up already has the permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets start-up work run before the first position is sent.
        Device.run(200);
        // A position near Kaunas: Kaunas must become page 0 and push Vilnius to page 1.
        fix(54.90, 23.92);
        Device.runUntil(() -> showsCurrentPlace("lt.lhms.metis:Kaunas"));
        assertEquals("lt.lhms.metis:Vilnius", page(1).getPlaceData().placeCode);
        assertTrue(page(0).isPlaceByLocation());
        // The header's GPS image is shown for a place found by location.
        assertEquals(View.VISIBLE, main.findViewById(R.id.header_gps_image).getVisibility());

        Device.run(1000); // updates come at most once a second
        // A second position near Klaipeda must replace Kaunas both as page 0 and as the stored
        // current place.
        fix(55.70, 21.15);
        Device.runUntil(() -> showsCurrentPlace("lt.lhms.metis:Klaipeda"));
        assertEquals("lt.lhms.metis:Klaipeda", data.ctrGetCurrentPlaceData().placeCode);
    }

    @Test
    public void refusingThePermissionTurnsLocationSearchOff() {
        // Saving Kaunas before start-up makes the pager open with two pages and location search
        // on.
        data.ctrSaveCurrentPlace(kaunas());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(data.ctrGetData(true));
        assertEquals(2, pages());
        // Hands a denial straight to the activity's permission callback, as the system would after
        // the user refuses.
        main.onRequestPermissionsResult(MainActivity.MY_PERMISSIONS_REQUEST_LOCATION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // The flag is off as soon as the callback returns, and the page removal is awaited
        // afterwards.
        assertFalse(data.ctrGetData(true));
        Device.runUntil(() -> pages() == 1);
        // Only Vilnius is left in the stored data, so the saved current place is dropped as well.
        assertEquals(1, data.ctrGetAllData().placesData.size());
        assertEquals("lt.lhms.metis:Vilnius", data.ctrGetAllData().placesData.get(0).placeCode);
    }

    @Test
    public void withLocationOffTheAppAsksToTurnItOnAndFollowsTheAnswer() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Location is reported off while the permission is granted, and the activity is expected
        // to open the location settings screen for a result.
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Device.run(200);
        // The request code is asserted here and again after the resume below, so both requests
        // come from the same place.
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, ask.intent.getAction());
        assertEquals(20001, ask.requestCode);
        // The user turns location on in the settings screen.
        location.setLocationEnabled(true);
        // Reports the settings screen closing with RESULT_OK after location was turned on; a
        // position near Kaunas must then give the Kaunas page.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
        fix(54.90, 23.92);
        Device.runUntil(() -> showsCurrentPlace("lt.lhms.metis:Kaunas"));

        // Turning location off again and pausing, then resuming the activity, must raise the
        // settings request a second time.
        location.setLocationEnabled(false);
        controller.pause().resume();
        Device.run(200);
        ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(20001, ask.requestCode);
        // Cancelling the settings screen this time turns location search off, and the
        // current-place page goes away.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertFalse(data.ctrGetData(true));
        Device.runUntil(() -> pages() == 1);
    }

    @Test
    public void aDeviceWithoutALocationProviderTurnsLocationSearchOff() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // All three standard providers are removed, so the LocationManager has none left.
        location.removeProvider(LocationManager.GPS_PROVIDER);
        location.removeProvider(LocationManager.NETWORK_PROVIDER);
        location.removeProvider(LocationManager.PASSIVE_PROVIDER);
        // Kaunas is saved so that a second page exists at start and its removal shows location
        // search going off.
        data.ctrSaveCurrentPlace(kaunas());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for location search to be off and the pager to hold Vilnius alone.
        Device.runUntil(() -> !data.ctrGetData(true) && pages() == 1);
        assertEquals(1, data.ctrGetAllData().placesData.size());
        assertEquals("lt.lhms.metis:Vilnius", data.ctrGetAllData().placesData.get(0).placeCode);
    }

    /** Flips the switch of the saved places screen and goes back, as the user does. */
    private void switchLocationSearch() {
        // A new places screen each time, so the switch starts from the stored state.
        PlacesActivity places = Robolectric.buildActivity(PlacesActivity.class).setup().get();
        places.findViewById(R.id.current_place_switch).performClick();
        places.onBackPressed();
        // Gives the main activity time to apply the change made on the places screen.
        Device.run(200);
    }

    @Test
    public void switchingLocationSearchOffAgainKeepsTheOneSavedPlace() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        data.ctrSaveCurrentPlace(kaunas());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.runUntil(() -> !main.isUpdateStarted && pages() == 2);
        // The first flip turns location search off, leaving one page.
        switchLocationSearch();
        assertEquals(1, pages());
        // The second flip turns it back on.
        switchLocationSearch();
        assertTrue(data.ctrGetData(true));
        // The third flip turns it off again; the only page must still be Vilnius, so switching off
        // twice keeps the saved user place.
        switchLocationSearch();
        assertFalse(data.ctrGetData(true));
        assertEquals(1, pages());
        assertEquals("lt.lhms.metis:Vilnius", page(0).getPlaceData().placeCode);
    }

    @Test
    public void showsTheBannerWithoutNetworkAndRefreshesWhenItComesBack() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The active network is kept so it can be restored later; setting it to null makes the app
        // see no connection at start-up.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.run(200);
        // Without a network the no-connection banner is visible and no forecast has been loaded
        // for Vilnius.
        View banner = main.findViewById(R.id.no_connectionView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(null, data.ctrGetAllData().placesData.get(0).forecastData);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The connectivity-change broadcast tells the activity the network is back; the wait needs
        // no running update and a loaded forecast before the banner is checked.
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Device.runUntil(() -> !main.isUpdateStarted && data.ctrGetAllData().placesData.get(0).forecastData != null);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
