package io.nlopez.smartlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Stand-in for the smartlocation library, which no registry here serves: the calls the app makes,
 * handed on to Android's LocationManager and its enabled providers.
 */
public class SmartLocation {
    /** Updates go to one listener at a time, whichever SmartLocation started them. */
    private static LocationListener activeListener;
    private final LocationManager manager;

    private SmartLocation(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public SmartLocation location() {
        return this;
    }

    /** The newest last known fix of the enabled providers, or null. */
    public Location getLastLocation() {
        Location last = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return last;
    }

    public void start(final OnLocationUpdatedListener listener) {
        stop();
        activeListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationUpdated(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, 1000, 0, activeListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            activeListener = null;
        }
    }

    public void stop() {
        if (activeListener != null) {
            manager.removeUpdates(activeListener);
            activeListener = null;
        }
    }
}
