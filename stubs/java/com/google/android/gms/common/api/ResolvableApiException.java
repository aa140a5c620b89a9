package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

/** Plain stand-in for Google Play services' location settings check, which can't be had here. */
public class ResolvableApiException extends ApiException {
    public ResolvableApiException(int statusCode) {
        super(statusCode);
    }

    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution in the stand-in");
    }
}
