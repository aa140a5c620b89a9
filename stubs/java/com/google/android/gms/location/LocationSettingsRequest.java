package com.google.android.gms.location;

/** Plain stand-in for Google Play services' location settings check, which can't be had here. */
public class LocationSettingsRequest {
    public static class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        /**
         * The request built here carries no settings.
         */
        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
