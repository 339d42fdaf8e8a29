/*
 * Drives the photo detail screen on top of PhotoDetailActivity. Before the base onCreate it
 * injects the photo extra, a preference manager, the comments adapter and three managers. The
 * layout notification then binds fifteen view fields and calls init(). bind,
 * setSubmitCommentError, submitComment and onFilter are deferred onto the main thread, and filter
 * is deferred by a further 500 ms, so each of these returns before its base body runs. The
 * IntentBuilder_ stores a WallPhoto under PHOTO_EXTRA for injectExtras_ to read back, and it picks
 * who starts the screen.
 */
package nl.melvizo.kvw.app.android.ui.activity.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.LikeManager_;
import nl.melvizo.kvw.app.android.manager.PhotoManager_;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.manager.SpamWordManager_;
import nl.melvizo.kvw.app.android.ui.adapter.photos.CommentsAdapter_;
import nl.melvizo.kvw.app.android.ui.view.custom.KeyboardDetectorRelativeLayout;
import nl.melvizo.kvw.app.android.ui.view.custom.ObservableRecyclerView;
import nl.melvizo.kvw.app.android.ui.view.photo.LikeContainer;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;
import nl.melvizo.kvw.app.network.model.filter.FilterResult;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the photo extra and the beans, sets activity_photo_detail as the content
 * view, binds the views and runs init(). The @UiThread methods are posted to the main looper.
 */
public final class PhotoDetailActivity_
    extends PhotoDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Only listeners registered while this notifier is installed receive the onViewChanged calls
     * from the setContentView overrides.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String PHOTO_EXTRA = "photo";
    /**
     * All five posting overrides below use this handler, so each base body runs on the main thread
     * after the override has returned.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installed so that registrations from init_ and the base onCreate reach this activity.
        // The previous notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_photo_detail);
    }

    /**
     * The extra and the beans are in place before setContentView, so init() can use them.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // A new PreferenceManager_ is created for each activity, while the other four objects come
        // from getInstance_. All five are assigned before super.onCreate runs.
        pref = new PreferenceManager_(this);
        injectExtras_();
        commentsAdapter = CommentsAdapter_.getInstance_(this);
        photoManager = PhotoManager_.getInstance_(this);
        spamWordManager = SpamWordManager_.getInstance_(this);
        likeManager = LikeManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after the view is in place. A second setContentView call would rebind all
        // fields and call init() again.
        super.setContentView(layoutResID);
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
     * Entry point for callers, for example intent(context).photo(p).startForResult(3).
     */
    public static PhotoDetailActivity_.IntentBuilder_ intent(Context context) {
        return new PhotoDetailActivity_.IntentBuilder_(context);
    }

    public static PhotoDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PhotoDetailActivity_.IntentBuilder_(fragment);
    }

    public static PhotoDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PhotoDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives null. The casts fail only when the found view has a different type
        // from the one expected.
        detailImage = ((ImageView) hasViews.findViewById(R.id.photo_detail_image));
        description = ((TextView) hasViews.findViewById(R.id.photo_detail_description));
        username = ((TextView) hasViews.findViewById(R.id.photo_detail_user));
        commentInput = ((EditText) hasViews.findViewById(R.id.input_comment));
        sendButton = hasViews.findViewById(R.id.button_send);
        balloonTip = hasViews.findViewById(R.id.balloon_tip);
        shareButton = hasViews.findViewById(R.id.button_share);
        inputContainer = hasViews.findViewById(R.id.container_input);
        emptyView = hasViews.findViewById(R.id.list_empty);
        toolbar = hasViews.findViewById(R.id.toolbar_actionbar);
        container = ((KeyboardDetectorRelativeLayout) hasViews.findViewById(R.id.container));
        likeContainer = ((LikeContainer) hasViews.findViewById(R.id.container_like));
        bottomContainer = hasViews.findViewById(R.id.container_bottom);
        backgroundImage = ((ImageView) hasViews.findViewById(R.id.image_background));
        commentsList = ((ObservableRecyclerView) hasViews.findViewById(R.id.list_comments));
        // Runs once all fifteen fields are assigned, so init() can use any of them.
        init();
    }

    /**
     * The extra is read under the field name; a missing key leaves the field unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(PHOTO_EXTRA)) {
                photo = ((WallPhoto) extras_.getSerializable(PHOTO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading after setIntent makes photo follow the newest intent that carries the key.
        injectExtras_();
    }

    @Override
    public void bind(final WallPhoto photo) {
        // bind returns immediately. The photo reference is captured, and the base bind runs later
        // on the main thread, so views are touched only there.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PhotoDetailActivity_.super.bind(photo);
            }

        });
    }

    @Override
    public void setSubmitCommentError(final FilterResult inputResult) {
        // The FilterResult is captured and applied on the main thread after this call returns.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PhotoDetailActivity_.super.setSubmitCommentError(inputResult);
            }

        });
    }

    @Override
    public void submitComment() {
        // Even submitComment is deferred, so a caller sees no effect until the main looper
        // processes the post.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PhotoDetailActivity_.super.submitComment();
            }

        });
    }

    @Override
    public void onFilter(final FilterResult inputResult) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PhotoDetailActivity_.super.onFilter(inputResult);
            }

        });
    }

    @Override
    public void filter() {
        // Each call schedules its own run 500 ms later, and no earlier run is cancelled. Calls at
        // 0 ms and 200 ms run the base filter at 500 ms and 700 ms.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                PhotoDetailActivity_.super.filter();
            }

        }, 500L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PhotoDetailActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PhotoDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), PhotoDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PhotoDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment starts the activity itself, so the result comes back to that fragment.
         */
        @Override
        public void startForResult(int requestCode) {
            // The support fragment is checked first and never passes lastOptions. The platform
            // fragment passes them only from API 16 on.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                if (VERSION.SDK_INT >= 16) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment_.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // A plain Context offers no startActivityForResult, so requestCode is dropped here
                // and no result returns.
                if (VERSION.SDK_INT >= 16) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

        public PhotoDetailActivity_.IntentBuilder_ photo(WallPhoto photo) {
            // PHOTO_EXTRA ties this call to injectExtras_, which reads the value back with
            // getSerializable and casts it to WallPhoto.
            return super.extra(PHOTO_EXTRA, photo);
        }

    }

}
