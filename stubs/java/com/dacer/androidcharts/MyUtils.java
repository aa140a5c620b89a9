package com.dacer.androidcharts;

import android.content.Context;

/** Stand-in for the androidcharts library's unit helpers, which no registry here serves. */
public class MyUtils {
    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
