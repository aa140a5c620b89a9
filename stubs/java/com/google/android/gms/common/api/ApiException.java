package com.google.android.gms.common.api;

/** Plain stand-in for Google Play services' location settings check, which can't be had here. */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super("status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
