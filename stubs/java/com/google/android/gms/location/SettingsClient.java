package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

import java.util.List;

/**
 * Plain stand-in for Google Play services' location settings check, which can't be had here: it
 * succeeds while the LocationManager has an enabled provider; with location off it fails with
 * RESOLUTION_REQUIRED, which can be resolved, and on a device without a GPS or network provider with
 * SETTINGS_CHANGE_UNAVAILABLE.
 */
public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    /**
     * The request is ignored here; unlike Play services, the result is decided at call time.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!manager.getProviders(true).isEmpty()) {
            return new Task<>(new LocationSettingsResponse(), null);
        }
        List<String> providers = manager.getAllProviders();
        if (providers.contains(LocationManager.GPS_PROVIDER) || providers.contains(LocationManager.NETWORK_PROVIDER)) {
            return new Task<>(null, new ResolvableApiException(LocationSettingsStatusCodes.RESOLUTION_REQUIRED));
        }
        return new Task<>(null, new ApiException(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE));
    }
}
