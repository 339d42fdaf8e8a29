package nl.melvizo.kvw.app.android;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.leakcanary.RefWatcher;

import nl.melvizo.kvw.app.network.AppApi;

import timber.log.Timber;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Sets up at start what the rest of the app presupposes: logging, the image loader, the default
 * font, the backend client and the push client.
 */
public class BaseApplication extends Application {

    private static final String DEFAULT_FONT = "fonts/ProximaNova-Regular.otf";

    /**
     * Leak watching is off in this build (LeakCanary's no-op release package).
     */
    private RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(DEFAULT_FONT)
                .build());

        AppApi.init(this);

        refWatcher = RefWatcher.DISABLED;
    }

    public static RefWatcher getRefWatcher(Context context) {
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        return application.refWatcher;
    }
}
