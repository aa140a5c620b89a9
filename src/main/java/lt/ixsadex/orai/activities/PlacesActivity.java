/*
 * Screen showing the user's saved places and a switch for the location-based place. It loads the
 * saved places into a RecyclerView adapter, opens the search screen to add more, and appends a
 * place when an ACTION_ADD_USER_PLACE broadcast with a "data" payload arrives while the screen
 * exists. The switch goes through the parent's permission check, and its value at creation is kept
 * so that back press sends ACTION_GPS_SEARCH_CHANGED only when it differs. Deletions marked
 * through setPlaceDeleted lead to a single ACTION_REMOVE_USER_PLACE broadcast on pause.
 */
package lt.ixsadex.orai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;

import java.util.ArrayList;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.adapters.PlacesAdapter;
import lt.ixsadex.orai.controllers.AppController;
import lt.ixsadex.orai.objects.PlaceDBObject;

public class PlacesActivity extends ParentActivity {

    private RecyclerView placesRecyclerView;
    private PlacesAdapter placesAdapter;
    /**
     * Switch value read at creation; onBackPressed compares the switch against it.
     */
    private boolean gpsSearchValue = true;
    private ArrayList<PlaceDBObject> userPlaces;
    private Switch currentLocationSwitch;
    /**
     * Set by setPlaceDeleted and cleared in onPause.
     */
    private boolean isPlaceDeleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places);
        userPlaces = dataController.ctrGetUserPlaces();
        setSwich(AppController.getInstance(this).getDataController().ctrGetData(true));
        setListview();
        setPlaces(userPlaces);
        setClickListeners();
    }

    private void setSwich(boolean gpsSearchValue) {
        this.gpsSearchValue = gpsSearchValue;
        currentLocationSwitch = (Switch) findViewById(R.id.current_place_switch);
        currentLocationSwitch.setChecked(gpsSearchValue);
        currentLocationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the permission held, checkLocationPermission has already saved true, so
                // this second save matters when the switch was just turned off: the saved value
                // ends as false.
                if (checkLocationPermission())
                    dataController.ctrSaveData(currentLocationSwitch.isChecked());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After any request result, the switch is synced with the stored value, which the parent
        // set to on for a grant and off for a refusal.
        currentLocationSwitch.setChecked(dataController.ctrGetData(true));
    }

    private void setListview() {
        placesRecyclerView = (RecyclerView) findViewById(R.id.places_list);
        placesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setPlaces(ArrayList<PlaceDBObject> places) {
        // The adapter is built once; later lists go through updateDataChange.
        if (placesAdapter == null) {
            placesAdapter = new PlacesAdapter(places, PlacesActivity.this);
            placesRecyclerView.setAdapter(placesAdapter);
        } else
            placesAdapter.updateDataChange(places);
    }

    private void setClickListeners() {
        findViewById(R.id.saved_places_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.add_place_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlaceSearch();
            }
        });
    }

    private void openPlaceSearch() {
        startActivity(new Intent(this, PlaceSearchActivity.class));
    }

    public void setPlaceDeleted() {
        isPlaceDeleted = true;
    }

    @Override
    protected void onPause() {
        // Any number of deletions since the last pause produce one broadcast, and the flag is
        // cleared first.
        if (isPlaceDeleted) {
            isPlaceDeleted = false;
            dataController.ctrSendInnerUpdate(ParentActivity.ACTION_REMOVE_USER_PLACE, null);
        }
        super.onPause();
    }

    @Override
    public void onUIUpdateSuccess(int task, Intent intent) {
        // Checks the broadcast action, not the task code, and needs the "data" payload that
        // PlaceSearchActivity sends with an added place.
        if (intent.getAction().equals(ParentActivity.ACTION_ADD_USER_PLACE) && intent.hasExtra("data")) {
            // The new place is appended to the in-memory list, and that same list is handed back
            // to the adapter.
            userPlaces.add((PlaceDBObject) intent.getSerializableExtra("data"));
            setPlaces(userPlaces);
        }
    }

    @Override
    public void onUIUpdateFailure() {
    }

    @Override
    public void onBackPressed() {
        // Broadcasts the new switch state only when it differs from the value read at creation.
        if (gpsSearchValue != currentLocationSwitch.isChecked())
            dataController.ctrSendInnerUpdate(ACTION_GPS_SEARCH_CHANGED, currentLocationSwitch.isChecked());
        super.onBackPressed();
    }
}
