/*
 * Provides the one VideoManager of the process, built lazily on the application context with its
 * VideoConnector and context filled in, and moves setWatched onto a background thread.
 */
package nl.melvizo.kvw.app.android.manager;

import android.content.Context;

import nl.melvizo.kvw.app.database.connector.video.VideoConnector_;
import nl.melvizo.kvw.app.database.model.video.VideoFragment;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoManager_ extends VideoManager {
    private Context context_;
    private static VideoManager_ instance_;

    private VideoManager_(Context context) {
        context_ = context;
    }

    public static VideoManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeping the application context means the long-lived instance holds on to no
            // activity.
            instance_ = new VideoManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        videoConnector = VideoConnector_.getInstance_(context_);
        context = context_;
    }

    /**
     * Returns at once, and the marking and database update run later on BackgroundExecutor. The
     * parent handles SQLException itself, so any other throwable goes to the default
     * uncaught-exception handler instead of being lost in the executor.
     */
    public void setWatched(final VideoFragment videoFragment) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    VideoManager_.super.setWatched(videoFragment);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
