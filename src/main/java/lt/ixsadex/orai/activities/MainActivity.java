/*
 * Shows weather for saved places as swipeable pages in a ViewPager, under one shared header that
 * shows either a date and clock or the selected page's condition icon, temperature, city name and
 * GPS icon. The activity and its inner pager adapter share allDataObject, NUM_PAGES and
 * isUpdateStarted: the adapter builds and refreshes page fragments from that data, and the
 * activity copies the settled page's values into the header. Data-controller callbacks
 * (onUIUpdateSuccess and onUIUpdateFailure) drive adding, removing and refreshing pages. Location
 * work goes through a Play services settings check, which either starts the location provider or
 * turns off place-by-location, while a broadcast receiver tracks connectivity between onResume and
 * onPause.
 */
package lt.ixsadex.orai.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.controllers.ConnectivityController;
import lt.ixsadex.orai.controllers.WSController;
import lt.ixsadex.orai.data.Constants;
import lt.ixsadex.orai.fragments.ScreenSlidePageFragment;
import lt.ixsadex.orai.objects.AllDataObject;
import lt.ixsadex.orai.objects.PlaceDBObject;
import lt.ixsadex.orai.objects.PlaceData;
import lt.ixsadex.orai.utils.DataHelper;
import lt.ixsadex.orai.utils.Network;

public class MainActivity extends ParentActivity {
    /**
     * Both the menu and the radar screens are started with this code, but onActivityResult only
     * acts on the resolution code 20001, so results from those screens reach only the superclass.
     */
    private final static int REQUEST_CODE_SETTINGS = 3674;
    private static final int MAX_OFFSCREEN_PAGES = 1;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Backs getCount, so it must be set before the adapter is attached. It starts at 1, so one
     * empty page shows when there are no places; setPageCount, addPage and the GPS handling
     * rewrite it.
     */
    private int NUM_PAGES = 1;
    private ViewPager mPager;
    private ScreenSlidePagerAdapter mPagerAdapter;
    private View progressIndicator;
    /**
     * Set when a page is selected and cleared when scrolling settles, so the header refreshes once
     * per finished swipe.
     */
    private boolean pageChanged;
    /**
     * True from a started update, add or removal until TASK_GET_DATA or a failure arrives; while
     * true the header shows the clock rather than the current condition.
     */
    public boolean isUpdateStarted = false;
    private TextView headerTimeTextView;
    private TextView headerDateTextView;
    /**
     * Last known network state; the receiver compares against it so repeated broadcasts for the
     * same state do nothing.
     */
    public boolean isConnected;

    /**
     * Shared with the inner adapter, which reads places by page position and replaces this
     * reference whenever data is reloaded.
     */
    private AllDataObject allDataObject;
    private ImageView gpsIconViewStatic;
    public LocationManager locationManager;
    public String provider;
    private TextView headerCityNameTextView;
    private ImageView headerConditionImageView;
    private TextView headerCurrentTemperatureView;
    private TextView headerTemperatureUnitsTextView;
    private LinearLayout headerMenuButtonContainerFixed;
    private View radarImageViewFixed;
    private ScreenSlidePageFragment currentFragment;
    private ConnectivityController connectivityContr;
    private Context context;

    /**
     * Both actions can fire for a single change; the receiver itself filters out broadcasts that
     * leave the state unchanged. Registration happens in onResume and removal in onPause, both
     * under the same permission check.
     */
    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        this.registerReceiver(connectivityChangeReceiver, filter);
    }

    private void unregisterConnectivityReceiver() {
        this.unregisterReceiver(connectivityChangeReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crittercism.initialize(getApplicationContext(), Constants.CRITTERCISM_ID);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With an empty Criteria and enabledOnly false this returns the best matching provider
        // name even if that provider is disabled.
        provider = locationManager.getBestProvider(new Criteria(), false);
        setContentView(R.layout.activity_main);
        // Captured before the receiver is registered, so the first broadcast only acts if the
        // state actually differs.
        isConnected = Network.isNetworkAvailable(this);
        connectivityContr = new ConnectivityController(this,
                findViewById(R.id.no_connectionView));
        // Only a missing network is reported here; the connected case is left to the controller's
        // initial state.
        setupConnectivity();
        turnOnPlaceByLocation();
        if (supportRuntimePermissions()) {
            checkLocationPermission();
        }
        // Data must load before setPageCount, and both must run before the adapter is created,
        // because getCount returns NUM_PAGES.
        allDataObject = dataController.ctrGetAllData();
        setPageCount();
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Selection fires before the scroll settles, so this only records the fragment;
                // the header waits for the idle state below.
                pageChanged = true;
                currentFragment = mPagerAdapter.getPage(i);
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Acts only once the pager is idle after a real selection and the fragment has
                // been found by its tag.
                if (i == ViewPager.SCROLL_STATE_IDLE && pageChanged &&
                        currentFragment != null) {
                    pageChanged = false;
                    // With no condition string the previous page's icon stays in place.
                    if (currentFragment.getConditionString() != null) {
                        Drawable conditionImage = DataHelper.getConditionImage(currentFragment.
                                getConditionString(), currentFragment.getActivity());
                        headerConditionImageView.setImageDrawable(conditionImage);
                    }
                    setDateTime(currentFragment.getHeaderDate(), currentFragment.getHeaderTime());
                    headerCurrentTemperatureView.setText(currentFragment.getCurrentTemperature());
                    headerTemperatureUnitsTextView.setText("°C");
                    setHeaderCityName(currentFragment.getCityName());
                    showGpsIcon(currentFragment.isPlaceByLocation());
                    // The condition shows only when the page has forecast data, its own
                    // current-forecast block is off screen and no update is running. For example,
                    // with forecast data present, the block scrolled away and no update, the
                    // condition is shown and the clock hidden; otherwise the reverse.
                    Boolean show = currentFragment.getPlaceData().forecastData != null &&
                            !currentFragment.isCurrentForecastVisible() && !isUpdateStarted;
                    showHeaderCurrentCondition(show);
                    showHeaderClock(!show);
                }
            }
        });
        TabLayout tab = (TabLayout) findViewById(R.id.tabDots);
        // The dots are kept in step with the pager's adapter, including later adapter
        // replacements.
        tab.setupWithViewPager(mPager, true);
        headerMenuButtonContainerFixed =
                (LinearLayout) findViewById(R.id.header_menu_button_container);
        radarImageViewFixed =
                findViewById(R.id.radar_button);
        headerDateTextView = (TextView) findViewById(R.id.header_date_app_opened);
        headerTimeTextView = (TextView) findViewById(R.id.header_time_app_opened);
        setOnClickListeners();
        // Runs after the date and time views are bound on the lines above; views bound further
        // down are still null here, and their null-checking setters skip them.
        mPagerAdapter.setHeaderData();
        headerConditionImageView = (ImageView) findViewById(R.id.header_temp_image_view);
        headerCurrentTemperatureView = (TextView) findViewById(R.id.header_temp_text_view);
        headerTemperatureUnitsTextView = (TextView) findViewById(R.id.header_temp_celsius_text_view);
        headerCityNameTextView = (TextView) findViewById(R.id.header_city_name);
        progressIndicator = findViewById(R.id.refresh_indicator);
        gpsIconViewStatic = (ImageView) findViewById(R.id.header_gps_image);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The settings check runs only with permission and a connection; otherwise it waits for
        // the next onResume.
        if (isLocationPermissionGranted()) {
            if (isConnected) {
                locationChecker();
            }
        }
    }

    public void setupConnectivity() {
        if (!Network.isNetworkAvailable(this)) {
            connectivityContr.onConnectivityChange(false);
        }
    }

    public void setHeaderCityName(String text) {
        if (headerCityNameTextView != null) {
            headerCityNameTextView.setText(text);
        }
    }

    public void setHeaderConditionImageViewImage(Drawable drawable) {
        if (headerConditionImageView != null) {
            headerConditionImageView.setImageDrawable(drawable);
        }
    }

    public void setHeaderCurrentTemperature(String text) {
        if (headerCurrentTemperatureView != null) {
            headerCurrentTemperatureView.setText(text);
        }
    }

    public void setHeaderTemperatureUnits(String text) {
        if (headerTemperatureUnitsTextView != null) {
            headerTemperatureUnitsTextView.setText(text);
        }
    }

    /**
     * Uses GONE so the clock can take the freed space, whereas the city name and GPS icon use
     * INVISIBLE and keep theirs.
     */
    public void showHeaderCurrentCondition(boolean appear) {
        int state = View.VISIBLE;
        if (!appear) {
            state = View.GONE;
        }
        if (headerConditionImageView != null && headerCurrentTemperatureView != null &&
                headerTemperatureUnitsTextView != null) {
            headerConditionImageView.setVisibility(state);
            headerCurrentTemperatureView.setVisibility(state);
            headerTemperatureUnitsTextView.setVisibility(state);
        }
    }

    public void showHeaderClock(boolean appear) {
        int state = View.VISIBLE;
        if (!appear) {
            state = View.GONE;
        }
        if (headerDateTextView != null && headerTimeTextView != null) {
            headerDateTextView.setVisibility(state);
            headerTimeTextView.setVisibility(state);
        }
    }

    public void showHeaderCityName(boolean appear) {
        int state = View.VISIBLE;
        if (!appear) {
            state = View.INVISIBLE;
        }
        if (headerCityNameTextView != null) {
            headerCityNameTextView.setVisibility(state);
        }
    }

    /**
     * Clears texts as well as hiding them, so a later show does not reveal a stale city or
     * temperature.
     */
    public void hideHeader() {
        setHeaderCityName("");
        setHeaderCurrentTemperature("");
        showHeaderCityName(false);
        showHeaderClock(false);
        showGpsIcon(false);
        showHeaderCurrentCondition(false);
    }

    /**
     * This overload checks progressIndicator for null and mirrors isUpdateStarted; the boolean
     * overload below assumes the view is already bound.
     */
    public void animateProgressIndicator() {
        if (progressIndicator != null) {
            animateProgressIndicator(isUpdateStarted);
        }
    }

    public void animateProgressIndicator(boolean show) {
        int state = View.VISIBLE;
        if (!show) {
            state = View.INVISIBLE;
        }
        progressIndicator.setVisibility(state);
    }

    public void setDateTime(String txtDate, String txtTime) {
        if (headerDateTextView != null && headerTimeTextView != null) {
            headerDateTextView.setText(txtDate);
            headerTimeTextView.setText(txtTime);
        }
    }

    public void setOnClickListeners() {
        headerMenuButtonContainerFixed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
            }
        });
        radarImageViewFixed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRadar();
            }
        });
    }

    public void showGpsIcon(boolean show) {
        if (gpsIconViewStatic != null) {
            if (show) {
                gpsIconViewStatic.setVisibility(View.VISIBLE);
            } else {
                gpsIconViewStatic.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Resolves to the number of places when the list is non-empty and to 1 otherwise; for example
     * 3 places give 3 pages, and a null or empty list gives a single page. ctrGetData(true) is
     * still called on the non-empty path.
     */
    private void setPageCount() {
        if (allDataObject != null) {
            if (allDataObject.placesData != null && allDataObject.placesData.size() > 0) {
                if (dataController.ctrGetData(true)) {
                    NUM_PAGES = allDataObject.placesData.size();
                } else if (!allDataObject.placesData.isEmpty()) {
                    NUM_PAGES = allDataObject.placesData.size();
                } else {
                    NUM_PAGES = 1;
                }
            } else {
                NUM_PAGES = 1;
            }
        } else {
            NUM_PAGES = 1;
        }
    }

    public void openSettings() {
        Intent intent = new Intent(MainActivity.this, MenuActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }

    public void openRadar() {
        Intent intent = new Intent(MainActivity.this, RadarActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }

    /**
     * The receiver is registered only when permission is granted, matching the condition used in
     * onPause. The spinner and settings check start only with network and ctrGetData(true), while
     * saved places are refreshed on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isLocationPermissionGranted()) {
            registerConnectivityReceiver();
            if (Network.isNetworkAvailable(this)) {
                if (dataController.ctrGetData(true)) {
                    animateProgressIndicator(true);
                    locationChecker();
                }
            }
        }
        updateAddedPlaces();
    }

    /**
     * On success the location provider starts. RESOLUTION_REQUIRED shows the system dialog, whose
     * answer returns to onActivityResult under 20001. SETTINGS_CHANGE_UNAVAILABLE stops the
     * spinner and turns off place-by-location, and any other status does nothing. If the dialog
     * cannot be launched, nothing further happens.
     */
    public void locationChecker() {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(createLocationRequest());
            // Play services then shows the settings dialog without a "never" choice.
            builder.setAlwaysShow(true);
            SettingsClient client = LocationServices.getSettingsClient(this);
            Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
            task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public void onComplete(Task<LocationSettingsResponse> task) {
                    try {
                        // getResult rethrows an unsuccessful result as ApiException, so every
                        // failure goes through the switch below.
                        LocationSettingsResponse response =
                                task.getResult(ApiException.class);
                        dataController.ctrStartLocationProvider();
                    } catch (ApiException e) {
                        switch (e.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    ResolvableApiException resolvable = (ResolvableApiException) e;
                                    resolvable.startResolutionForResult(MainActivity.this, 20001);
                                } catch (IntentSender.SendIntentException exception) {
                                } catch (ClassCastException exception) {
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                animateProgressIndicator(false);
                                turnOffPlaceByLocation();
                                break;
                        }
                    }
                }
            });
    }

    /**
     * Only describes what the settings check must allow: balanced power accuracy with 1000 ms as
     * both the normal and fastest interval.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        request.setInterval(1000);
        request.setFastestInterval(1000);
        return request;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Answer to the settings dialog launched in locationChecker: OK starts the provider,
            // and cancel takes the same path as unavailable settings.
            case 20001:
                switch (resultCode) {
                    case RESULT_OK:
                        dataController.ctrStartLocationProvider();
                        break;
                    case RESULT_CANCELED:
                        animateProgressIndicator(false);
                        turnOffPlaceByLocation();
                        break;
                }
        }
    }

    /**
     * Asks for a refresh of saved places (argument false) only with network and at least one
     * stored place.
     */
    private void updateAddedPlaces() {
        if (Network.isNetworkAvailable(this)) {
            AllDataObject data = dataController.ctrGetAllData();
            if (data != null) {
                if (data.placesData != null) {
                    if (!data.placesData.isEmpty()) {
                        dataController.ctrRequestPlacesUpdate(false);
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread while registered. A reconnection shows the spinner and a loss hides
     * it, and the connectivity controller gets the new state in both cases.
     */
    private final BroadcastReceiver connectivityChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            boolean currentConnectionState = Network.isNetworkAvailable(context);
            if (isConnected == currentConnectionState)
                return;
            isConnected = currentConnectionState;
            animateProgressIndicator(isConnected);
            connectivityContr.onConnectivityChange(isConnected);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        if (isLocationPermissionGranted()) {
            unregisterConnectivityReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped before the superclass tears the activity down.
        dataController.stopReceivingLocation();
        super.onDestroy();
    }

    /**
     * Action TASK_GET_DATA marks a finished data update and clears isUpdateStarted. Action 0
     * carries an intent action naming the event. Other codes do nothing.
     */
    @Override
    public void onUIUpdateSuccess(int taskAction, Intent intent) {
        if (taskAction != WSController.TASK_GET_DATA) {
            if (taskAction == 0) {
                // For action 0 the intent must carry a non-null action, since getAction() is
                // dereferenced directly.
                if (intent.getAction().equals(ACTION_UPDATE_CURRENT_CITY)) {
                    mPagerAdapter.updateCurrentLocation();
                } else if (intent.getAction().equals(ACTION_ADD_USER_PLACE)) {
                    // isUpdateStarted is set before the pages change, so the header keeps the
                    // clock until TASK_GET_DATA arrives.
                    isUpdateStarted = true;
                    // Without a "data" extra the flag stays set but no page is added.
                    if (intent.hasExtra("data")) {
                        mPagerAdapter.addPage((PlaceDBObject)
                                intent.getSerializableExtra("data"), false);
                        dataController.ctrRequestPlacesUpdate(true);
                        mPagerAdapter.showUpdateView();
                    }
                } else if (intent.getAction().equals(ACTION_REMOVE_USER_PLACE)) {
                    isUpdateStarted = true;
                    mPagerAdapter.removeAll();
                } else if (intent.getAction().equals(ACTION_GPS_SEARCH_CHANGED)) {
                    if (intent.hasExtra("data")) {
                        // ctrGetData(true) decides whether a GPS page is added (true) or removed
                        // (false).
                        mPagerAdapter.onGpsSearchChange(dataController.ctrGetData(true));
                    }
                } else if (intent.getAction().equals(ACTION_STARTED_UPDATE)) {
                    isUpdateStarted = true;
                    mPagerAdapter.showUpdateView();
                }
            }
        } else {
            isUpdateStarted = false;
            // Replaces the shared data and redraws every cached page with the fresh results.
            mPagerAdapter.updateAllData(dataController.ctrGetAllData());
        }
    }

    @Override
    public void onUIUpdateFailure() {
        isUpdateStarted = false;
        // Pages only get their data re-pushed (show-only mode), so each fragment can leave its
        // updating state.
        mPagerAdapter.showUpdateView();
    }

    /**
     * Builds one fragment per position from allDataObject. Existing fragments are later found
     * again by the tag FragmentPagerAdapter gives them, and data changes are pushed into them
     * directly.
     */
    public class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
        private final FragmentManager fragManager;

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
            fragManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when no fragment with this position's tag exists yet; later changes
            // reach existing fragments through forcePageDataUpdate.
            return ScreenSlidePageFragment.create(position, getPlaceData(position));
        }

        /**
         * Returns null for positions past the list; with one place, position 0 gets it and
         * position 1 gets null.
         */
        private PlaceData getPlaceData(int position) {
            return allDataObject != null && allDataObject.placesData != null && allDataObject
                    .placesData.size() > position ? allDataObject.placesData.get(position) : null;
        }

        /**
         * Page 0 gets a clock computed from the current time and the current place's name, and the
         * header date and time are copied from it. Nothing changes if no current place exists or
         * page 0 is not created yet.
         */
        public void updateCurrentLocation() {
            PlaceData data = dataController.ctrGetCurrentPlaceData();
            if (data != null) {
                if (getPage(0) != null) {
                    getPage(0).setClock(DataHelper.getHeaderDate(System.currentTimeMillis(),
                            dataController.ctrGetData("")),
                            DataHelper.getHeaderTime(System.currentTimeMillis(),
                                    dataController.ctrGetData("")));
                    getPage(0).setCityName(data.placeName);
                    setDateTime(getPage(0).getHeaderDate(), getPage(0).getHeaderTime());
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ScreenSlidePageFragment fragment = getPage(position);
            if (fragment != null) {
                // Existing fragments get fresh data only if they report changes, before the
                // superclass reattaches them.
                if (fragment.checkDataChanges()) {
                    fragment.setPlaceData(getPlaceData(position));
                }
            }
            return super.instantiateItem(container, position);
        }

        /**
         * The order matters: the data is replaced, then the count recalculated, then cached pages
         * refilled, and only then is the pager notified, so it sees a count that matches the data.
         */
        public void updateAllData(AllDataObject data) {
            allDataObject = data;
            setPageCount();
            forceUpdateAllCachedPages(false);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        /**
         * userCurrentPlace means GPS mode is on with current place data. A page counts as added if
         * that holds or more than one user place exists. A current-location page replaces a lone
         * page (the count stays 1), while other cases add one; for example, a saved place added
         * with NUM_PAGES 1 and two user places gives NUM_PAGES 2 and appends its data.
         */
        public void addPage(PlaceDBObject place, boolean asCurrent) {
            allDataObject = dataController.ctrGetAllData();
            boolean userCurrentPlace = dataController.ctrGetData(true)
                    && dataController.ctrGetCurrentPlaceData() != null;
            boolean pageAdded;
            if (!userCurrentPlace && dataController.ctrGetUserPlaces().size() > 1 ||
                    userCurrentPlace) {
                if (asCurrent && NUM_PAGES == 1) {
                    NUM_PAGES = 1;
                } else if (userCurrentPlace || !asCurrent) {
                    NUM_PAGES++;
                }
                pageAdded = true;
            } else {
                pageAdded = false;
            }
            // New pages carry only a name and code; the forecast arrives later through the places
            // update requested by the caller.
            PlaceData pageData = null;
            if (place != null) {
                pageData = new PlaceData();
                pageData.placeName = place.getCityName();
                pageData.placeCode = place.getId();
            }
            if (allDataObject == null) {
                allDataObject = new AllDataObject();
                allDataObject.placesData = new ArrayList<>();
            }
            if (allDataObject.placesData == null) {
                allDataObject.placesData = new ArrayList<>();
            }
            // Only saved-place pages append to the list; a current-location page adds no entry
            // here.
            if (!asCurrent && pageAdded) {
                allDataObject.placesData.add(pageData);
            }
            forceUpdateAllCachedPages(false);
            notifyDataSetChanged();
            // Jumps to the new page: first for the current location, last for a saved place.
            if (asCurrent) {
                mPager.setCurrentItem(0);
            } else {
                mPager.setCurrentItem(mPagerAdapter.getCount() - 1);
            }
        }

        /**
         * Visits every position below NUM_PAGES and passes null where the list is shorter.
         * showOnly true stores the data without calling setPageData.
         */
        private void forceUpdateAllCachedPages(boolean showOnly) {
            for (int i = 0; i < NUM_PAGES; i++) {
                PlaceData data = null;
                if (allDataObject.placesData != null &&
                        allDataObject.placesData.size() > i) {
                    data = allDataObject.placesData.get(i);
                }
                forcePageDataUpdate(i, data, showOnly);
            }
        }

        private void forcePageDataUpdate(int position, PlaceData data,
                                         boolean showUpdateViewOnly) {
            // Only already-created fragments are updated; the rest get their data from getItem
            // when first shown.
            ScreenSlidePageFragment fragment = getPage(position);
            if (fragment != null) {
                fragment.setPlaceData(data);
                if (!showUpdateViewOnly) {
                    fragment.setPageData();
                }
            }
        }

        private void setHeaderData() {
            updateCurrentLocation();
        }

        /**
         * Reloads data and count and installs a fresh adapter. The loop below still reaches the
         * existing fragments because getPage looks them up by the pager's id through the same
         * fragment manager.
         */
        private void removeAll() {
            allDataObject = dataController.ctrGetAllData();
            setPageCount();
            mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
            mPager.setAdapter(mPagerAdapter);
            // With more than one page each gets its data again; with one page or none the header
            // is hidden and page 0 is cleared until new data arrives.
            if (NUM_PAGES > 1) {
                for (int i = 0; i < NUM_PAGES; i++) {
                    PlaceData data = getPlaceData(i);
                    forcePageDataUpdate(i, data, false);
                }
            } else {
                hideHeader();
                forcePageDataUpdate(0, null, false);
            }
            notifyDataSetChanged();
        }

        public void onGpsSearchChange(boolean show) {
            if (show) {
                addPage(null, true);
            } else {
                allDataObject
                        = dataController.ctrGetAllData();
                // GPS was turned off while places and a current place are still stored: the update
                // flag is set, the count reloaded, the header hidden and page 0 refilled. The
                // adapter is rebuilt only when one page remains.
                if (allDataObject != null &&
                        allDataObject.placesData != null &&
                        allDataObject.placesData.size() >
                                0 && dataController.ctrGetCurrentPlaceData() != null) {
                    isUpdateStarted = true;
                    setPageCount();
                    hideHeader();
                    forcePageDataUpdate(0, allDataObject.placesData.get(0),
                            false);
                    if (NUM_PAGES == 1) {
                        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
                        mPager.setAdapter(mPagerAdapter);
                        mPager.setCurrentItem(0);
                    }
                    notifyDataSetChanged();
                } else {
                    // No places are left, so the header is hidden and a fresh adapter shows a
                    // single empty page.
                    hideHeader();
                    mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
                    mPager.setAdapter(mPagerAdapter);
                    forcePageDataUpdate(0, null, false);
                    notifyDataSetChanged();
                }
            }
        }

        public void showUpdateView() {
            // Pushes data to cached pages without rebuilding them, letting each show its update
            // state.
            forceUpdateAllCachedPages(true);
        }

        public ScreenSlidePageFragment getPage(int i) {
            // Matches FragmentPagerAdapter's default tag of pager id plus item id, where the item
            // id is the position; returns null for pages not yet created.
            return (ScreenSlidePageFragment) fragManager
                    .findFragmentByTag("android:switcher:" + mPager.getId() + ":" + i);
        }
    }
}
