/*
 * Subclass of PhotoManager that provides one shared instance per process and runs the three slow
 * operations off the calling thread. getInstance_ builds the object on its first call and fills
 * the inherited fields through init_. Each override returns at once after queuing a task on
 * BackgroundExecutor, and the task runs the inherited method. Listener and adapter callbacks from
 * those methods therefore run on the executor's thread, not the caller's.
 */
package nl.melvizo.kvw.app.android.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;

import nl.melvizo.kvw.app.android.ui.adapter.photos.CommentsAdapter;
import nl.melvizo.kvw.app.android.ui.interfaces.PhotoLoadListener;
import nl.melvizo.kvw.app.android.ui.interfaces.PhotoUploadListener;
import nl.melvizo.kvw.app.android.ui.view.photo.TouchableImageView;
import nl.melvizo.kvw.app.database.connector.photo.FeaturedConnector_;
import nl.melvizo.kvw.app.database.connector.photo.WallPhotoConnector_;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoManager_ extends PhotoManager {
    private Context context_;
    /**
     * Holds the single instance: it is null until the first getInstance_ call, and every later
     * call gets the same object.
     */
    private static PhotoManager_ instance_;

    private PhotoManager_(Context context) {
        context_ = context;
    }

    public static PhotoManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the current OnViewChangedNotifier while the instance is built, and the
            // matching call after init_ puts the previous one back. Building the singleton leaves
            // the caller's notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context instead of the passed one, so a long-lived singleton
            // does not hold on to an Activity.
            instance_ = new PhotoManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Each manager builds its own PreferenceManager_, but all of them read the same preference
        // file. The connectors are shared singletons.
        pref = new PreferenceManager_(context_);
        photoConnector = WallPhotoConnector_.getInstance_(context_);
        featuredConnector = FeaturedConnector_.getInstance_(context_);
        context = context_;
    }

    public void getCommentsForPhoto(final WallPhoto photo, final CommentsAdapter commentsAdapter) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PhotoManager_.super.getCommentsForPhoto(photo, commentsAdapter);
                } catch (Throwable e) {
                    // Any Throwable that escapes the inherited method goes to the default
                    // uncaught-exception handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void uploadPhoto(final @NonNull Bitmap sourceBitmap, final @NonNull TouchableImageView imageView, final String description, final @NonNull PhotoUploadListener photoUploadListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The inherited uploadPhoto calls onUploadStart, onUploadSuccess and
                    // onUploadFail from this background thread, so UI work in the listener must
                    // switch threads itself.
                    PhotoManager_.super.uploadPhoto(sourceBitmap, imageView, description, photoUploadListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The request and result codes are checked only inside the task. A call with another request
     * code still queues a task, which then does nothing.
     */
    public void onActivityResult(final PhotoLoadListener photoLoadListener, final int requestCode, final int resultCode, final Intent data, final Uri photoPath) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PhotoManager_.super.onActivityResult(photoLoadListener, requestCode, resultCode, data, photoPath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
