package com.google.android.gms.location;

/** Plain stand-in for Google Play services' location settings check, which can't be had here. */
public class LocationSettingsStatusCodes {
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
}
