/*
 * Prepares PhotoEditActivity before and after its layout exists. onCreate makes this instance's
 * notifier current and registers the activity. It then injects the integer and pixel resources, a
 * preference manager, the photoFile extra and the photo manager, runs the superclass onCreate,
 * restores the previous notifier and sets activity_photo_edit. Setting the layout calls
 * onViewChanged, which binds the views and only then calls init(), so init() sees injected fields
 * and bound views together. The load, upload and close callbacks re-post their superclass bodies
 * to the main looper through one shared handler, and IntentBuilder_ writes the photoFile extra
 * that injectExtras_ reads.
 */
package nl.melvizo.kvw.app.android.ui.activity.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.PhotoManager_;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.ui.view.CountableEditText;
import nl.melvizo.kvw.app.android.ui.view.custom.KeyboardDetectorRelativeLayout;
import nl.melvizo.kvw.app.android.ui.view.photo.TouchableImageView;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that resolves the resources, the photo file extra and the beans, sets
 * activity_photo_edit as the content view, binds the views and runs init(). The @UiThread methods
 * are posted to the main looper, some of them with a delay.
 */
public final class PhotoEditActivity_
    extends PhotoEditActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance. Because onCreate makes it the current notifier while init_ registers
     * the listener, the registration lands here, and the setContentView overrides notify only this
     * activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The one key for both sides: IntentBuilder_.photoFile writes under it and injectExtras_ reads
     * it, so renaming it in one place alone would leave photoFile unset.
     */
    public final static String PHOTO_FILE_EXTRA = "photoFile";
    /**
     * Bound to the main looper, so every Runnable posted below runs on the UI thread whatever
     * thread called the overridden method.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current before, which is kept so it can
        // be put back once super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the superclass's own onCreate already finds the
        // resources, the extra and the managers in place.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so views built later elsewhere do not register on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes last so injection is complete; the override below then notifies, which calls
        // onViewChanged and through it init().
        setContentView(R.layout.activity_photo_edit);
    }

    /**
     * Resources, the extra and the bean are in place before setContentView, so init() can use
     * them.
     */
    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier that onCreate just made current, i.e. onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // An integer resource taken as is; the three values below are dimensions converted to
        // whole pixels for the current screen density.
        commentMaxLength = resources_.getInteger(R.integer.photo_comment_max_length);
        sendHeight = resources_.getDimensionPixelSize(R.dimen.photo_send_height);
        marginSeparator = resources_.getDimensionPixelSize(R.dimen.margin_separator);
        retakeHeight = resources_.getDimensionPixelSize(R.dimen.photo_retake_height);
        // A fresh preference manager for this activity, whereas the photo manager below is
        // obtained through getInstance_.
        pref = new PreferenceManager_(this);
        injectExtras_();
        photoManager = PhotoManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification must follow super.setContentView, because the view lookups in
        // onViewChanged need the new layout to be installed already.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Targets PhotoEditActivity_ rather than the base class, so a launch through this builder runs
     * the injection and binding above.
     */
    public static PhotoEditActivity_.IntentBuilder_ intent(Context context) {
        return new PhotoEditActivity_.IntentBuilder_(context);
    }

    /**
     * Keeps the fragment so startForResult can start from it; getActivity() supplies the context,
     * so the fragment has to be attached when this is called.
     */
    public static PhotoEditActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PhotoEditActivity_.IntentBuilder_(fragment);
    }

    public static PhotoEditActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PhotoEditActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type. An id missing from the layout leaves its field
        // null, and a view of another class makes the cast throw ClassCastException.
        container = ((KeyboardDetectorRelativeLayout) hasViews.findViewById(R.id.container));
        inputDescription = ((CountableEditText) hasViews.findViewById(R.id.input_description));
        reshootArrow = hasViews.findViewById(R.id.camera_reshoot_arrow);
        reshootText = hasViews.findViewById(R.id.camera_reshoot_text);
        photoPreview = ((TouchableImageView) hasViews.findViewById(R.id.photo_preview));
        photoCheckmark = hasViews.findViewById(R.id.photo_send_check);
        inputCounter = ((TextView) hasViews.findViewById(R.id.input_counter));
        sendButton = hasViews.findViewById(R.id.button_send);
        sendText = ((TextView) hasViews.findViewById(R.id.photo_send_text));
        innerContainer = hasViews.findViewById(R.id.container_inner);
        inputContainer = hasViews.findViewById(R.id.container_input);
        bottomContainer = ((LinearLayout) hasViews.findViewById(R.id.container_bottom));
        backgroundImage = ((ImageView) hasViews.findViewById(R.id.image_background));
        reshootContainer = hasViews.findViewById(R.id.container_take_picture);
        imageContainer = hasViews.findViewById(R.id.container_image);
        uploadProgress = ((ProgressBar) hasViews.findViewById(R.id.bar_progress));
        // Called only after every field above has been assigned, so init() can use any of them.
        init();
    }

    /**
     * The extra is read under the field name; a missing key leaves the field unchanged.
     */
    private void injectExtras_() {
        // getExtras() gives null for an intent without extras, which the check below handles by
        // leaving photoFile unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(PHOTO_FILE_EXTRA)) {
                // The stored value has to be a File; a value of another Serializable type under
                // this key fails the cast.
                photoFile = ((File) extras_.getSerializable(PHOTO_FILE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so photoFile follows a replacement intent; if the new intent lacks
        // the key, the earlier file stays.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onLoadPhotoSuccess(final File file) {
        // Posted even when called on the main thread, so the superclass body runs after the
        // current message finishes rather than inline.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PhotoEditActivity_.super.onLoadPhotoSuccess(file);
            }

        });
    }

    @Override
    public void onLoadPhotoFailed(final Exception e) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PhotoEditActivity_.super.onLoadPhotoFailed(e);
            }

        });
    }

    @Override
    public void setUploadState(final boolean isUploading) {
        // Runs the superclass body 500 ms later. Two calls made back to back, true and then false,
        // are applied in that same order half a second later, because equal delays keep posting
        // order.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                PhotoEditActivity_.super.setUploadState(isUploading);
            }

        }, 500L);
    }

    @Override
    public void onUploadStart() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PhotoEditActivity_.super.onUploadStart();
            }

        });
    }

    @Override
    public void onUploadSuccess(final WallPhoto photo) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PhotoEditActivity_.super.onUploadSuccess(photo);
            }

        });
    }

    @Override
    public void closeWithDelay() {
        // The superclass body runs 4000 ms after the call, on the main thread.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                PhotoEditActivity_.super.closeWithDelay();
            }

        }, 4000L);
    }

    @Override
    public void onUploadFail(final Exception e) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PhotoEditActivity_.super.onUploadFail(e);
            }

        });
    }

    /**
     * Builds the launching intent and chooses how to start it, depending on whether a context, a
     * framework fragment or a support fragment created it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PhotoEditActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, by the matching constructor; with both null,
         * startForResult launches from the context.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PhotoEditActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), PhotoEditActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PhotoEditActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment starts the activity itself, so the result comes back to that fragment.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                // The options Bundle overload exists from API 16, so on older devices lastOptions
                // is dropped.
                if (VERSION.SDK_INT >= 16) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment_.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                // ActivityCompat takes the options for every API level, so no version check is
                // needed on this branch.
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // A context that is not an Activity cannot receive a result, so the request code
                // goes unused and a plain start is made.
                if (VERSION.SDK_INT >= 16) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

        /**
         * Returns the builder so calls chain, e.g. intent(context).photoFile(file) before
         * starting.
         */
        public PhotoEditActivity_.IntentBuilder_ photoFile(File photoFile) {
            return super.extra(PHOTO_FILE_EXTRA, photoFile);
        }

    }

}
