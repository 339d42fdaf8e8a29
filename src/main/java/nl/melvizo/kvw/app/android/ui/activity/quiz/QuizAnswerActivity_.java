/*
 * Prepares QuizAnswerActivity. init_ runs ahead of super.onCreate and sets the image and margin
 * pixel sizes, the answerId extra, the answer and fragment loaders, and the video and quiz
 * managers. Setting activity_quiz_answer calls onViewChanged, which binds the header, scroll,
 * answer, next-question, video and background views. It also links the challenge button to
 * challengeFriends() and then calls init(). The answer to show is passed as a long under answerId:
 * IntentBuilder_.answerId writes it and injectExtras_ reads it again whenever setIntent replaces
 * the intent.
 */
package nl.melvizo.kvw.app.android.ui.activity.quiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nl.selvador.android.libraries.utils.view.IconStatefulView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.QuizManager_;
import nl.melvizo.kvw.app.android.manager.VideoManager_;
import nl.melvizo.kvw.app.android.ui.view.custom.ObservableScrollView;
import nl.melvizo.kvw.app.android.ui.view.quiz.container.NextQuestionLargeContainer;
import nl.melvizo.kvw.app.android.ui.view.quiz.container.NextQuestionSmallContainer;
import nl.melvizo.kvw.app.database.loader.quiz.QuizAnswerLoader_;
import nl.melvizo.kvw.app.database.loader.video.FragmentLoader_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets activity_quiz_answer as content. The answer and fragment loaders are injected and the answerId extra is
 * read before init() starts loading.
 */
public final class QuizAnswerActivity_ extends QuizAnswerActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; onCreate makes it current so the listener registered in init_
     * attaches here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Shared key: IntentBuilder_.answerId writes under it and injectExtras_ reads it.
     */
    public static final String ANSWER_ID_EXTRA = "answerId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous current notifier is kept so it can be restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Last step, so the view binding and init() that this triggers find every injected field
        // set.
        setContentView(R.layout.activity_quiz_answer);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // Dimension resources converted to whole pixels for the current screen density.
        imageWidth = resources_.getDimensionPixelSize(R.dimen.quiz_image_width);
        imageHeight = resources_.getDimensionPixelSize(R.dimen.quiz_image_height);
        marginSeparatorLarge = resources_.getDimensionPixelSize(R.dimen.margin_separator_large);
        // The extra is read before the loaders are fetched; none of these steps touches views,
        // which do not exist yet.
        injectExtras_();
        // Both loaders and both managers come through getInstance_, not a new instance per
        // activity.
        quizAnswerLoader = QuizAnswerLoader_.getInstance_(this);
        videoManager = VideoManager_.getInstance_(this);
        fragmentLoader = FragmentLoader_.getInstance_(this);
        quizManager = QuizManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Follows super.setContentView because onViewChanged looks views up in the layout just
        // installed.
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
     * Targets QuizAnswerActivity_ so the launched activity runs this injection and binding.
     */
    public static QuizAnswerActivity_.IntentBuilder_ intent(Context context) {
        return new QuizAnswerActivity_.IntentBuilder_(context);
    }

    /**
     * Keeps the fragment for startForResult; getActivity() supplies the context, so the fragment
     * has to be attached.
     */
    public static QuizAnswerActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new QuizAnswerActivity_.IntentBuilder_(fragment);
    }

    public static QuizAnswerActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new QuizAnswerActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id missing from the layout leaves its field null; the cast lookups also throw
        // ClassCastException if the view has another class.
        container = hasViews.findViewById(R.id.container);
        headerContainer = hasViews.findViewById(R.id.container_header);
        imageContainer = ((RelativeLayout) hasViews.findViewById(R.id.container_image));
        emptyContainer = hasViews.findViewById(R.id.container_empty);
        barContainer = hasViews.findViewById(R.id.container_bar);
        bottomContainer = hasViews.findViewById(R.id.container_bottom);
        scrollView = ((ObservableScrollView) hasViews.findViewById(R.id.scroll_view));
        quizContainer = hasViews.findViewById(R.id.quiz_container);
        buttonClose = hasViews.findViewById(R.id.button_close);
        quizAnswerTitle = ((TextView) hasViews.findViewById(R.id.quiz_answer_title));
        quizAnswerDescription = ((TextView) hasViews.findViewById(R.id.quiz_answer_description));
        quizAnswerIcon = ((IconStatefulView) hasViews.findViewById(R.id.quiz_answer_icon));
        quizDetailImage = ((ImageView) hasViews.findViewById(R.id.quiz_detail_image));
        nextQuestion = ((TextView) hasViews.findViewById(R.id.quiz_next_question_text));
        nextQuestionContainerLarge = ((NextQuestionLargeContainer) hasViews.findViewById(R.id.quiz_next_question_large_container));
        nextQuestionContainerSmall = ((NextQuestionSmallContainer) hasViews.findViewById(R.id.quiz_next_question_small_container));
        backgroundImage = ((ImageView) hasViews.findViewById(R.id.image_background));
        openVideoFragment = hasViews.findViewById(R.id.video_fragment);
        thumbnail = ((ImageView) hasViews.findViewById(R.id.fragment_thumbnail));
        {
            // This button gets no field, only a click handler, so it is looked up locally.
            View view = hasViews.findViewById(R.id.quiz_niveau_challenge_button);
            // Without this view no listener is set and nothing fails.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Calls challengeFriends() on the activity each time the button is tapped.
                        QuizAnswerActivity_.this.challengeFriends();
                    }
                });
            }
        }
        // Runs after every field is assigned and the click handler is attached.
        init();
    }

    private void injectExtras_() {
        // getExtras() gives null for an intent without extras, which leaves answerId unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(ANSWER_ID_EXTRA)) {
                // Bundle.getLong returns 0 if the value under this key is not a long, so a
                // mistyped extra becomes answer id 0 rather than an exception.
                answerId = extras_.getLong(ANSWER_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so answerId follows the new intent; a new intent without the key
        // keeps the old id.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builds the launching intent; the constructor used decides the route in startForResult.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<QuizAnswerActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, QuizAnswerActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), QuizAnswerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), QuizAnswerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment starts the activity itself, so onActivityResult reaches that
            // fragment.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // A framework fragment: on API 16 and up the options Bundle is passed along, below
                // that it is dropped.
                if (fragment_ != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // An Activity context receives the result; other contexts fall back to a plain
                    // start with no request code.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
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

        /**
         * Stores the id as a long, matching the getLong read in injectExtras_.
         */
        public QuizAnswerActivity_.IntentBuilder_ answerId(long answerId) {
            return super.extra(ANSWER_ID_EXTRA, answerId);
        }
    }
}
