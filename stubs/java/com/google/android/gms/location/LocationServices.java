package com.google.android.gms.location;

import android.content.Context;

/** Plain stand-in for Google Play services' location settings check, which can't be had here. */
public class LocationServices {
    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
