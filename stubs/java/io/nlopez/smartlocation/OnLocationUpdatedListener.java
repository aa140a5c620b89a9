package io.nlopez.smartlocation;

import android.location.Location;

/** Stand-in for the smartlocation library's listener, which no registry here serves. */
public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
