package com.google.android.gms.tasks;

/** Plain stand-in for Google Play services' location settings check, which can't be had here. */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
