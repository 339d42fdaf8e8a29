package com.facebook;

/**
 * Stand-in for the Facebook SDK's ProfileTracker, because the SDK can't be had here: tracks from
 * its creation on until stopTracking, and is told on the main thread when the signed-in profile
 * changes.
 */
public abstract class ProfileTracker {

    public ProfileTracker() {
        Profile.addTracker(this);
    }

    public void stopTracking() {
        Profile.removeTracker(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
