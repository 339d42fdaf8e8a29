package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's Profile, because the SDK can't be had here: the signed-in
 * user's profile, set by the stand-in sign-in, which tells every ProfileTracker on the main
 * thread.
 */
public class Profile {

    private static Profile currentProfile;
    private static final List<ProfileTracker> trackers = new ArrayList<>();

    private final String id;
    private final String firstName;
    private final String lastName;
    private final String name;

    public Profile(String id, String firstName, String lastName, String name) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    /**
     * Sets the profile (null signs out) and tells the trackers.
     */
    public static void setCurrentProfile(final Profile profile) {
        final Profile oldProfile = currentProfile;
        currentProfile = profile;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<ProfileTracker> current;
                synchronized (trackers) {
                    current = new ArrayList<>(trackers);
                }
                for (ProfileTracker tracker : current) {
                    tracker.onCurrentProfileChanged(oldProfile, profile);
                }
            }
        });
    }

    static void addTracker(ProfileTracker tracker) {
        synchronized (trackers) {
            trackers.add(tracker);
        }
    }

    static void removeTracker(ProfileTracker tracker) {
        synchronized (trackers) {
            trackers.remove(tracker);
        }
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }
}
