/*
 * Fills a FragmentLoader's inherited video manager and activity fields from a Context; the
 * constructor and rebind both run init_, which sets the activity only when the Context is one.
 */
package nl.melvizo.kvw.app.database.loader.video;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import nl.melvizo.kvw.app.android.manager.VideoManager_;

/**
 * Wires the video manager and the activity from a Context. Instances come only from getInstance_.
 */
public final class FragmentLoader_
        extends FragmentLoader
{

    private Context context_;

    private FragmentLoader_(Context context) {
        context_ = context;
        init_();
    }

    public static FragmentLoader_ getInstance_(Context context) {
        return new FragmentLoader_(context);
    }

    private void init_() {
        videoManager = VideoManager_.getInstance_(context_);
        if (context_ instanceof Activity) {
            context = ((Activity) context_);
        } else {
            Log.w("FragmentLoader_", ("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
    }

    /**
     * Swaps the stored Context and repeats init_, so the video manager is fetched again from the
     * new Context, while a non-Activity one leaves the activity field as before.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
