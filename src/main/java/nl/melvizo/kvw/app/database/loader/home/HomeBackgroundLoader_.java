/*
 * Fills a HomeBackgroundLoader's inherited image manager and activity fields from a Context; the
 * constructor and rebind both run init_, which sets the activity only when the Context is one.
 */
package nl.melvizo.kvw.app.database.loader.home;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import nl.melvizo.kvw.app.android.manager.ImageManager_;

/**
 * Wires the image manager and the activity from a Context. Instances come only from getInstance_.
 */
public final class HomeBackgroundLoader_
        extends HomeBackgroundLoader
{

    private Context context_;

    private HomeBackgroundLoader_(Context context) {
        context_ = context;
        init_();
    }

    public static HomeBackgroundLoader_ getInstance_(Context context) {
        return new HomeBackgroundLoader_(context);
    }

    private void init_() {
        imageManager = ImageManager_.getInstance_(context_);
        if (context_ instanceof Activity) {
            context = ((Activity) context_);
        } else {
            Log.w("HomeBackgroundLoader_", ("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
    }

    /**
     * A non-Activity context keeps whatever activity an earlier pass set, since init_ assigns that
     * field only in its Activity branch.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
