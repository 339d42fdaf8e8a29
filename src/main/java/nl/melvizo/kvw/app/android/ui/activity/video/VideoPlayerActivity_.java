/*
 * Subclass of VideoPlayerActivity that fills in its fields from the intent, the managers and the
 * layout, in a fixed order. onCreate makes this instance's notifier current, and init_ registers
 * the activity on it, reads the extras and looks up the two managers, all before super.onCreate
 * runs. Only after that is the layout set, and the setContentView override then fires
 * onViewChanged, which binds the views and calls init(). The shared main-thread handler carries
 * the success and failure callbacks and the delayed end-time check. IntentBuilder_ writes extras
 * under the same key constants that injectExtras_ reads.
 */
package nl.melvizo.kvw.app.android.ui.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.Serializable;

import nl.selvador.android.libraries.odi.model.ODIVideoInfo;
import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.CategoryManager_;
import nl.melvizo.kvw.app.android.manager.VideoManager_;
import nl.melvizo.kvw.app.android.ui.view.video.ObservableVideoView;
import nl.melvizo.kvw.app.database.model.video.CategoryVideo;
import nl.melvizo.kvw.app.database.model.video.VideoFragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Injects the extras (again on every setIntent, which onNewIntent relies on), the beans and the
 * views, and moves the callbacks and the end-time poll onto the main thread.
 */
public final class VideoPlayerActivity_
    extends VideoPlayerActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; init_ registers the activity on it, and each setContentView overload
     * fires it, so every layout change rebinds the view fields.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key strings shared by IntentBuilder_ (writer) and injectExtras_ (reader); any other sender
     * must use the same strings or its values are not injected.
     */
    public final static String VIDEO_ID_EXTRA = "videoId";
    public final static String VIDEO_FRAGMENT_EXTRA = "videoFragment";
    public final static String CATEGORY_VIDEO_EXTRA = "categoryVideo";
    public final static String IS_QUIZ_FLOW_EXTRA = "isQuizFlow";
    public final static String IS_FULL_EPISODE_EXTRA = "isFullEpisode";
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread no matter
     * which thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier the current one is what lets the registration in init_ attach to
        // it; the previous notifier is put back right after super.onCreate, so other components
        // are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the extras and managers are already set when the
        // superclass's onCreate code reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after super.onCreate, so the view fields are still null during the superclass's
        // onCreate; through the override below it triggers onViewChanged and init().
        setContentView(R.layout.activity_video_player);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        videoManager = VideoManager_.getInstance_(this);
        categoryManager = CategoryManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the superclass has installed the layout, so findViewById in
        // onViewChanged sees the new views.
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

    public static VideoPlayerActivity_.IntentBuilder_ intent(Context context) {
        return new VideoPlayerActivity_.IntentBuilder_(context);
    }

    public static VideoPlayerActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new VideoPlayerActivity_.IntentBuilder_(fragment);
    }

    public static VideoPlayerActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VideoPlayerActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves the field null, and a view of another type makes
        // the cast throw ClassCastException.
        overlayContainer = hasViews.findViewById(R.id.container_overlay);
        videoView = ((ObservableVideoView) hasViews.findViewById(R.id.video_view));
        indicator = ((ProgressBar) hasViews.findViewById(R.id.indicator));
        buttonNext = hasViews.findViewById(R.id.button_next);
        buttonReplay = hasViews.findViewById(R.id.button_replay);
        buttonCompleteEpisode = hasViews.findViewById(R.id.button_episode);
        buttonClose = hasViews.findViewById(R.id.button_close);
        buttonShare = hasViews.findViewById(R.id.button_share);
        controlContainer = hasViews.findViewById(R.id.container_control);
        videoTitle = ((TextView) hasViews.findViewById(R.id.video_title));
        // Called last, once every view field has been assigned.
        init();
    }

    /**
     * Only keys present in the bundle overwrite fields; absent keys keep the current value. For
     * example, a second intent without isQuizFlow leaves the previous isQuizFlow in place, and an
     * intent with no extras changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(VIDEO_ID_EXTRA)) {
                videoId = extras_.getLong(VIDEO_ID_EXTRA);
            }
            if (extras_.containsKey(VIDEO_FRAGMENT_EXTRA)) {
                // A key that is present but holds null sets the field to null, because containsKey
                // is true for null values.
                videoFragment = ((VideoFragment) extras_.getSerializable(VIDEO_FRAGMENT_EXTRA));
            }
            if (extras_.containsKey(CATEGORY_VIDEO_EXTRA)) {
                categoryVideo = ((CategoryVideo) extras_.getSerializable(CATEGORY_VIDEO_EXTRA));
            }
            if (extras_.containsKey(IS_QUIZ_FLOW_EXTRA)) {
                isQuizFlow = extras_.getBoolean(IS_QUIZ_FLOW_EXTRA);
            }
            if (extras_.containsKey(IS_FULL_EPISODE_EXTRA)) {
                isFullEpisode = extras_.getBoolean(IS_FULL_EPISODE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the newly set intent instead of the one the
        // activity was created with.
        injectExtras_();
    }

    @Override
    public void success(final ODIVideoInfo odiVideoInfo, final Response response) {
        // Already on the main thread the callback runs at once; otherwise it is queued on the
        // handler, so super.success always runs on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            VideoPlayerActivity_.super.success(odiVideoInfo, response);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                VideoPlayerActivity_.super.success(odiVideoInfo, response);
            }
        });
    }

    @Override
    public void listenForEndTime(final Integer endTimeMs, final int currentListenId) {
        // Every call schedules its own single check 500 ms later on the main thread, passing
        // endTimeMs and currentListenId through unchanged; earlier scheduled checks are not
        // cancelled.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoPlayerActivity_.super.listenForEndTime(endTimeMs, currentListenId);
            }
        }, 500L);
    }

    @Override
    public void failure(final RetrofitError error) {
        // Same thread hop as success: a direct call on the main thread, a posted one from any
        // other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            VideoPlayerActivity_.super.failure(error);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                VideoPlayerActivity_.super.failure(error);
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<VideoPlayerActivity_.IntentBuilder_>
    {

        /**
         * The constructor used decides which of these two fields is set, and that choice decides
         * how startForResult launches the activity.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VideoPlayerActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity serves as the builder's context, while the fragment itself
            // is kept so that it receives the result.
            super(fragment.getActivity(), VideoPlayerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VideoPlayerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Checks run in this order: support fragment, framework fragment, Activity context,
            // then plain context. A plain context can only startActivity, so requestCode is
            // dropped there and no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The options-taking overloads exist only from API 16 on, so lastOptions is
                    // dropped on older devices.
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // ActivityCompat picks the right call for the running API level, so no
                        // version check is needed on this path.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

        public VideoPlayerActivity_.IntentBuilder_ videoId(long videoId) {
            return super.extra(VIDEO_ID_EXTRA, videoId);
        }

        public VideoPlayerActivity_.IntentBuilder_ videoFragment(VideoFragment videoFragment) {
            // The cast selects the Serializable overload of extra. Passing null stores a null
            // value under the key, which injectExtras_ then copies into the field.
            return super.extra(VIDEO_FRAGMENT_EXTRA, ((Serializable) videoFragment));
        }

        public VideoPlayerActivity_.IntentBuilder_ categoryVideo(CategoryVideo categoryVideo) {
            return super.extra(CATEGORY_VIDEO_EXTRA, ((Serializable) categoryVideo));
        }

        public VideoPlayerActivity_.IntentBuilder_ isQuizFlow(boolean isQuizFlow) {
            return super.extra(IS_QUIZ_FLOW_EXTRA, isQuizFlow);
        }

        public VideoPlayerActivity_.IntentBuilder_ isFullEpisode(boolean isFullEpisode) {
            return super.extra(IS_FULL_EPISODE_EXTRA, isFullEpisode);
        }

    }

}
