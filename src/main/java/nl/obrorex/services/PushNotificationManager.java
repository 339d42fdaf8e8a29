package nl.obrorex.services;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.obrorex.services.rest.EDeviceType;
import nl.obrorex.services.rest.RestClient;
import nl.obrorex.services.rest.RestRequest;

/**
 * The app's registration with the push service: an alias and the tags it wants messages for.
 * Alias, tags and the id this installation registers under are kept in preferences, so the
 * registration survives restarts; {@link #updateRegistration()} sends them.
 * <p/>
 * Set up once at start-up: {@link #setContext(Context)}, {@link #setServerUrl(String)} and
 * {@link #initialize(String, String)}.
 */
public class PushNotificationManager extends RestClient {

    private static final String PREFERENCES = "push_notifications";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";

    private static PushNotificationManager instance;

    private SharedPreferences preferences;

    private final ExecutorService requests = Executors.newSingleThreadExecutor();

    public static synchronized PushNotificationManager shared() {
        if (instance == null) {
            instance = new PushNotificationManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public synchronized void setDeviceAlias(String alias) {
        preferences.edit().putString(KEY_ALIAS, alias).apply();
    }

    public synchronized void setTag(String tag, boolean enabled) {
        Set<String> tags = new HashSet<>(preferences.getStringSet(KEY_TAGS, new HashSet<String>()));
        if (enabled) {
            tags.add(tag);
        } else {
            tags.remove(tag);
        }
        preferences.edit().putStringSet(KEY_TAGS, tags).apply();
    }

    public synchronized boolean hasTag(String tag) {
        return preferences.getStringSet(KEY_TAGS, new HashSet<String>()).contains(tag);
    }

    /**
     * Sends the alias and tags to the push service, in the background. Registrations are sent one
     * at a time in the order they were made, so the last one the service keeps is the newest.
     */
    public synchronized void updateRegistration() {
        Set<String> tags = new HashSet<>(preferences.getStringSet(KEY_TAGS, new HashSet<String>()));
        updateRegistration(getRegistrationId(), EDeviceType.GCM, preferences.getString(KEY_ALIAS, null), true, tags);
    }

    @Override
    protected void doRequest(RestRequest request) {
        requests.execute(request);
    }

    /**
     * No push token provider can be had here, so the installation registers under an id of its
     * own, made once and kept.
     */
    private String getRegistrationId() {
        String registrationId = preferences.getString(KEY_REGISTRATION_ID, null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
        }
        return registrationId;
    }
}
