package com.google.android.gms.location;

/** Plain stand-in for Google Play services' location settings check, which can't be had here. */
public class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * Priority and intervals are ignored here.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
