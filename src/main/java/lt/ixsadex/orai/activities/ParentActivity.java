/*
 * Base screen that listens for the app's internal update broadcasts and handles the fine-location
 * permission for the location-based place setting. onCreate gets the shared data controller from
 * AppController and registers one receiver for six action strings, and onDestroy unregisters it,
 * so the two stay paired. Each broadcast goes to a subclass hook: onUIUpdateSuccess with the
 * "task" extra when the intent has a "success" extra, otherwise onUIUpdateFailure.
 * checkLocationPermission either switches the setting on at once or starts a permission request,
 * possibly after a rationale dialog, and onRequestPermissionsResult then turns the setting on or
 * off.
 */
package lt.ixsadex.orai.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.controllers.AppController;
import lt.ixsadex.orai.controllers.DataController;

public abstract class ParentActivity extends FragmentActivity {

    /**
     * These strings are both the filter's actions and the names given to ctrSendInnerUpdate; a new
     * action must also be added to the filter in onCreate, or no screen built on this class will
     * receive it.
     */
    public final static String ACTION_UPDATE_DATA = "meteo_data_update",
            ACTION_UPDATE_CURRENT_CITY = "meteo_current_city_update",
            ACTION_ADD_USER_PLACE = "meteo_user_places_add",
            ACTION_REMOVE_USER_PLACE = "meteo_user_places_remove",
            ACTION_GPS_SEARCH_CHANGED = "meteo_user_gps_search_change",
            ACTION_STARTED_UPDATE = "meteo_started_update";

    /**
     * Assigned in onCreate, so a subclass can use it only after calling super.onCreate.
     */
    public DataController dataController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataController = AppController.getInstance(this).getDataController();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE_DATA);
        filter.addAction(ACTION_UPDATE_CURRENT_CITY);
        filter.addAction(ACTION_ADD_USER_PLACE);
        filter.addAction(ACTION_REMOVE_USER_PLACE);
        filter.addAction(ACTION_GPS_SEARCH_CHANGED);
        filter.addAction(ACTION_STARTED_UPDATE);
        // Registration lasts from onCreate to onDestroy, so a screen still in the back stack keeps
        // receiving updates; subclasses overriding either method must call super to keep the pair
        // balanced.
        registerReceiver(uiUpdatesBroadcast, filter);
    }

    public final BroadcastReceiver uiUpdatesBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a "task" extra reaches the hooks as task 0.
            final int task = intent.getIntExtra("task", 0);
            // Only the presence of "success" is tested, not its value.
            if (intent.hasExtra("success"))
                onUIUpdateSuccess(task, intent);
            else
                onUIUpdateFailure();
        }
    };

    protected abstract void onUIUpdateSuccess(int task, Intent intent);

    protected abstract void onUIUpdateFailure();

    /**
     * Returns true only when the permission is already held, after saving the setting as on; false
     * means a request is pending and its outcome arrives in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (!isLocationPermissionGranted()) {
            // True when the user has refused before without choosing not to be asked again; the
            // request then waits until the dialog's OK button is pressed.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                AlertDialog alertDailog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog)
                        .setTitle(R.string.title_location_permission)
                        .setMessage(R.string.text_location_permission)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                requestLocationPermission();
                            }
                        }).create();

                alertDailog.show();

            } else
                requestLocationPermission();
            return false;
        }
        turnOnPlaceByLocation();
        return true;
    }

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                MainActivity.MY_PERMISSIONS_REQUEST_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Matches the same MainActivity constant that requestLocationPermission sends, which
            // is how the result is tied to that request.
            case MainActivity.MY_PERMISSIONS_REQUEST_LOCATION: {
                // An empty result array, as from an interrupted request, counts as a refusal and
                // turns the setting off.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Re-reads the actual permission state before enabling, rather than relying
                    // only on the result array.
                    if (isLocationPermissionGranted())
                        turnOnPlaceByLocation();

                } else
                    turnOffPlaceByLocation();
                break;
            }
        }
    }


    public boolean isShowPlaceByLocationTurenedOn() {
        return dataController.ctrGetData(true);
    }

    public void turnOnPlaceByLocation() {
        dataController.ctrSaveData(true);
    }

    /**
     * Besides saving the setting as off, sends a remove-user-place update with no payload.
     */
    public void turnOffPlaceByLocation() {
        dataController.ctrSaveData(false);
        dataController.ctrSendInnerUpdate(ACTION_REMOVE_USER_PLACE, null);
    }

    /**
     * True on API 23 and later, the levels where permissions are requested at run time.
     */
    public boolean supportRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean isLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(uiUpdatesBroadcast);
        super.onDestroy();
    }
}
