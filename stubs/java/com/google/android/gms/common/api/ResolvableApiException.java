package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

/**
 * Plain stand-in for Google Play services' location settings check, which can't be had here: its
 * resolution opens the system's location settings screen, whose answer comes to the activity with
 * the given request code.
 */
public class ResolvableApiException extends ApiException {
    public ResolvableApiException(int statusCode) {
        super(statusCode);
    }

    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        // Play services starts the resolution's pending intent instead.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
