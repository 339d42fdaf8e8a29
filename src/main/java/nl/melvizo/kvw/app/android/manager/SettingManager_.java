/*
 * Single-instance subclass of SettingManager. It is built once with the application context and
 * wired to the shared SettingConnector_. Nothing runs in the background here, so every call runs
 * on the caller's thread.
 */
package nl.melvizo.kvw.app.android.manager;

import android.content.Context;

import nl.melvizo.kvw.app.database.connector.SettingConnector_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingManager_ extends SettingManager {
    private Context context_;
    private static SettingManager_ instance_;

    private SettingManager_(Context context) {
        context_ = context;
    }

    public static SettingManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored, so the singleton does not keep the passed
            // Activity or Service alive.
            instance_ = new SettingManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Uses the connector's own shared instance, so every caller of this manager works with the
        // same connector.
        settingConnector = SettingConnector_.getInstance_(context_);
        context = context_;
    }
}
