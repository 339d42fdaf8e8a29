/*
 * Lazily creates one shared DisclaimerManager, binds it to the application context, and wires its
 * connector and context fields.
 */
package nl.melvizo.kvw.app.android.manager;

import android.content.Context;

import nl.melvizo.kvw.app.database.connector.DisclaimerConnector_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisclaimerManager_
    extends DisclaimerManager
{
    private Context context_;
    private static DisclaimerManager_ instance_;

    private DisclaimerManager_(Context context) {
        context_ = context;
    }

    /**
     * The context passed on later calls is ignored once the instance exists.
     */
    public static DisclaimerManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DisclaimerManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    /**
     * Sets the fields that the superclass reads; they stay null until this runs.
     */
    private void init_() {
        disclaimerConnector = DisclaimerConnector_.getInstance_(context_);
        context = context_;
    }

}
