package nl.obrorex.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Reads the payload of a push message from the intent that delivered it: each payload key is an
 * extra of the intent.
 */
public class PushNotificationIntent {

    private final Intent intent;

    public PushNotificationIntent(Context context, Intent intent) {
        this.intent = intent;
    }

    /**
     * The value under the key as text, or null when the push has no such key.
     */
    public String getPushNotificationStringExtra(String key) {
        Bundle extras = intent.getExtras();
        Object value = extras != null ? extras.get(key) : null;
        return value != null ? value.toString() : null;
    }
}
