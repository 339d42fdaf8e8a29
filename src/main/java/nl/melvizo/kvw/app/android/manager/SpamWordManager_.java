/*
 * Supplies the single SpamWordManager of the process: the first getInstance_ call builds it on the
 * application context and wires its SpamWordConnector, and later calls return that same object
 * whatever context they pass.
 */
package nl.melvizo.kvw.app.android.manager;

import android.content.Context;

import nl.melvizo.kvw.app.database.connector.SpamWordConnector_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpamWordManager_
    extends SpamWordManager
{
    private Context context_;
    private static SpamWordManager_ instance_;

    private SpamWordManager_(Context context) {
        context_ = context;
    }

    public static SpamWordManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is cleared while building, so nothing created in init_
            // registers a view listener with the caller's notifier.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SpamWordManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        spamWordConnector = SpamWordConnector_.getInstance_(context_);
    }

}
