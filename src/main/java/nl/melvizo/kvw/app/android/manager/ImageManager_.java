/*
 * Lazily creates one shared ImageManager, bound to the application context, and fills its
 * connector and context fields from the singletons.
 */
package nl.melvizo.kvw.app.android.manager;

import android.content.Context;

import nl.melvizo.kvw.app.database.connector.ImageConnector_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageManager_
    extends ImageManager
{
    private Context context_;
    private static ImageManager_ instance_;

    private ImageManager_(Context context) {
        context_ = context;
    }

    /**
     * The first call fixes the instance; later calls return it regardless of the context passed.
     */
    public static ImageManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ImageManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    /**
     * Must run before any superclass method, which would otherwise see null fields.
     */
    private void init_() {
        imageConnector = ImageConnector_.getInstance_(context_);
        context = context_;
    }

}
