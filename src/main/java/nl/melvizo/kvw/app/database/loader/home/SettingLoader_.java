/*
 * Fills a SettingLoader's inherited setting manager and activity fields from a Context; the
 * constructor and rebind both run init_, and the activity is set only when the Context is one.
 */
package nl.melvizo.kvw.app.database.loader.home;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import nl.melvizo.kvw.app.android.manager.SettingManager_;

/**
 * Wires the setting manager and the activity from a Context. Instances come only from getInstance_.
 */
public final class SettingLoader_
        extends SettingLoader
{

    private Context context_;

    private SettingLoader_(Context context) {
        context_ = context;
        init_();
    }

    public static SettingLoader_ getInstance_(Context context) {
        return new SettingLoader_(context);
    }

    private void init_() {
        settingManager = SettingManager_.getInstance_(context_);
        if (context_ instanceof Activity) {
            context = ((Activity) context_);
        } else {
            // With a non-Activity Context only the manager is assigned here, so the activity field
            // keeps whatever value it already had.
            Log.w("SettingLoader_", ("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
