/*
 * Lazily creates and returns one shared CategoryManager whose connector fields are filled from the
 * connector singletons. The first call binds the instance to the application context; later calls
 * return the same instance and ignore their context argument.
 */
package nl.melvizo.kvw.app.android.manager;

import android.content.Context;

import nl.melvizo.kvw.app.database.connector.video.CategoryConnector_;
import nl.melvizo.kvw.app.database.connector.video.CategoryVideoConnector_;
import nl.melvizo.kvw.app.database.connector.video.VideoConnector_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryManager_
    extends CategoryManager
{
    private Context context_;
    private static CategoryManager_ instance_;

    private CategoryManager_(Context context) {
        context_ = context;
    }

    public static CategoryManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the bean is built and put back
            // afterward.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CategoryManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    /**
     * Fills each injected field of the superclass; they stay null until this runs.
     */
    private void init_() {
        videoConnector = VideoConnector_.getInstance_(context_);
        categoryVideoConnector = CategoryVideoConnector_.getInstance_(context_);
        categoryConnector = CategoryConnector_.getInstance_(context_);
        context = context_;
    }

}
