/*
 * Opens the challenge question screen and connects its images, answer view, countdown and counters
 * to the base activity. onCreate installs this activity's notifier, reads two pixel sizes and the
 * challengeId extra, assigns the challenge connector, runs the base onCreate and then sets the
 * layout. Setting the layout fires onViewChanged, which binds eight views and calls init().
 * IntentBuilder_ writes challengeId as a long under the key that injectExtras_ reads.
 */
package nl.melvizo.kvw.app.android.ui.activity.challenge;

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
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.view.custom.CountdownView;
import nl.melvizo.kvw.app.android.ui.view.quiz.QuestionAnswersView;
import nl.melvizo.kvw.app.database.connector.challenge.ChallengeConnector_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets activity_challenge_question as content. The image sizes come from the dimension resources and the
 * challengeId extra is read before init() starts the challenge loader.
 */
public final class ChallengeQuestionActivity_ extends ChallengeQuestionActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Only this notifier calls onViewChanged; the setContentView overrides rely on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Written by the builder's challengeId setter and read by injectExtras_; both must use this
     * same key.
     */
    public static final String CHALLENGE_ID_EXTRA = "challengeId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ targets the current notifier, so this one is swapped in
        // first and the previous one restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base onCreate already has the sizes, challengeId and
        // connector.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_challenge_question);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // getDimensionPixelSize converts the dimension to whole pixels for the current screen
        // density, rounding to at least 1 for a non-zero size.
        imageWidth = resources_.getDimensionPixelSize(R.dimen.quiz_question_image_width);
        imageHeight = resources_.getDimensionPixelSize(R.dimen.quiz_question_image_height);
        // Extras are read after the sizes but before the connector; none of these steps depends on
        // another.
        injectExtras_();
        challengeConnector = ChallengeConnector_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call rebinds the views and runs init() again, so a second setContentView repeats
        // the full setup.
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
     * Callers set challengeId(...) on the returned builder before starting the activity.
     */
    public static ChallengeQuestionActivity_.IntentBuilder_ intent(Context context) {
        return new ChallengeQuestionActivity_.IntentBuilder_(context);
    }

    public static ChallengeQuestionActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ChallengeQuestionActivity_.IntentBuilder_(fragment);
    }

    public static ChallengeQuestionActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ChallengeQuestionActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backgroundImage = ((ImageView) hasViews.findViewById(R.id.image_background));
        topImage = ((ImageView) hasViews.findViewById(R.id.quiz_detail_top_container));
        quizQuestionImage = ((CircleImageView) hasViews.findViewById(R.id.quiz_question_image));
        // In this class title holds the question's TextView, not a string.
        title = ((TextView) hasViews.findViewById(R.id.quiz_question_title));
        quizAnswers = ((QuestionAnswersView) hasViews.findViewById(R.id.quiz_answers_container));
        challengeCountdown = ((CountdownView) hasViews.findViewById(R.id.challenge_countdown));
        countdownText = ((TextView) hasViews.findViewById(R.id.countdown));
        questionCount = ((TextView) hasViews.findViewById(R.id.challenge_question_count));
        // Runs once all eight views are bound, so init() can fill them and use challengeId.
        init();
    }

    private void injectExtras_() {
        // Without extras challengeId keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(CHALLENGE_ID_EXTRA)) {
                // Bundle.getLong returns 0 if the key holds null or a value that is not a long.
                challengeId = extras_.getLong(CHALLENGE_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reloads challengeId from the new intent; views are not rebound and init() does not run
        // again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builder for intents targeting this activity; the fragment constructors take their context
     * from fragment.getActivity().
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ChallengeQuestionActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChallengeQuestionActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ChallengeQuestionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ChallengeQuestionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment takes precedence and starts without lastOptions.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The options overload needs API 16; below that the options are dropped.
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // For an Activity context ActivityCompat starts for a result and passes
                    // lastOptions.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity gets a plain start, so requestCode is
                        // ignored.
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
         * Stores the id as a long extra, matching the getLong read in injectExtras_.
         */
        public ChallengeQuestionActivity_.IntentBuilder_ challengeId(long challengeId) {
            return super.extra(CHALLENGE_ID_EXTRA, challengeId);
        }
    }
}
