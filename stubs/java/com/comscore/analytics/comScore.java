package com.comscore.analytics;

import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for comScore's analytics SDK, because it can't be had here: page views and
 * foreground/activity changes are written to the log instead of being sent to comScore.
 */
public class comScore {

    private static final String TAG = "comScore";

    public static void onEnterForeground() {
        Log.d(TAG, "enter foreground");
    }

    public static void onExitForeground() {
        Log.d(TAG, "exit foreground");
    }

    public static void onUxActive() {
        Log.d(TAG, "ux active");
    }

    public static void onUxInactive() {
        Log.d(TAG, "ux inactive");
    }

    public static void view(HashMap<String, String> labels) {
        Log.d(TAG, "view " + labels);
    }
}
