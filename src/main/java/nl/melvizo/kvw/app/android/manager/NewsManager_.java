/*
 * Lazily creates one shared NewsManager, bound to the application context, and fills its connector
 * and context fields from the singletons.
 */
package nl.melvizo.kvw.app.android.manager;

import android.content.Context;

import nl.melvizo.kvw.app.database.connector.news.NewsConnector_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsManager_
    extends NewsManager
{
    private Context context_;
    private static NewsManager_ instance_;

    private NewsManager_(Context context) {
        context_ = context;
    }

    /**
     * The first call fixes the instance; the context passed on later calls is not used.
     */
    public static NewsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NewsManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    /**
     * Must run before any superclass method, which would otherwise see null fields.
     */
    private void init_() {
        newsConnector = NewsConnector_.getInstance_(context_);
        context = context_;
    }

}
