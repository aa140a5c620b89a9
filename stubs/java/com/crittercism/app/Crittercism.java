package com.crittercism.app;

import android.content.Context;

/** Plain stand-in for the Crittercism crash-reporting service, which can't be had here: it does nothing. */
public class Crittercism {
    public static void initialize(Context context, String appId) {
    }
}
