package com.crashlytics.android;

import timber.log.Timber;

/**
 * Stand-in for Crashlytics (Fabric), because its SDK can't be had here: only the member the app
 * calls. Crash reports have nowhere to go, so the identifier is only kept and logged.
 */
public class Crashlytics {

    private static String userIdentifier;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Timber.d("Crashlytics user identifier: %s", userIdentifier);
    }
}
