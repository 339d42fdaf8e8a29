package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger (app analytics), because the SDK can't be had
 * here: app activations are written to the log instead of being sent to Facebook.
 */
public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    public static void activateApp(Context context) {
        Log.d(TAG, "activateApp " + context.getClass().getSimpleName());
    }

    public static void deactivateApp(Context context) {
        Log.d(TAG, "deactivateApp " + context.getClass().getSimpleName());
    }
}
