/*
 * Lazily creates one shared LikeManager bound to the application context and wires its three
 * connectors. It overrides addLike and removeLike to run the superclass bodies as tasks on the
 * background executor, so callers return immediately. Because likeOrUnlike calls these methods
 * through the instance, a toggle started on this object also runs in the background. Any Throwable
 * escaping a task goes to the default uncaught-exception handler.
 */
package nl.melvizo.kvw.app.android.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import nl.melvizo.kvw.app.database.connector.photo.FeaturedConnector_;
import nl.melvizo.kvw.app.database.connector.photo.WallPhotoConnector_;
import nl.melvizo.kvw.app.database.connector.user.LikeConnector_;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LikeManager_
    extends LikeManager
{
    private Context context_;
    private static LikeManager_ instance_;

    private LikeManager_(Context context) {
        context_ = context;
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static LikeManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LikeManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    /**
     * Sets only the connectors, because LikeManager has no context field.
     */
    private void init_() {
        featuredConnector = FeaturedConnector_.getInstance_(context_);
        wallPhotoConnector = WallPhotoConnector_.getInstance_(context_);
        likeConnector = LikeConnector_.getInstance_(context_);
    }

    @Override
    public void addLike(final @NonNull LikeOrUnlikeListener listener, final WallPhoto wallPhoto) {
        // Queues the superclass body with zero delay. The listener and photo are captured as final
        // so the task can use them after this method returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LikeManager_.super.addLike(listener, wallPhoto);
                } catch (Throwable e) {
                    // Exceptions from the worker are passed to the default uncaught-exception
                    // handler rather than to the caller.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void removeLike(final @NonNull LikeOrUnlikeListener listener, final WallPhoto wallPhoto) {
        // Same as addLike: the superclass removeLike body is queued on the background executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LikeManager_.super.removeLike(listener, wallPhoto);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
