package com.google.android.gms.location;

/** Plain stand-in for Google Play services' location settings check, which can't be had here. */
public class LocationSettingsResponse {
}
