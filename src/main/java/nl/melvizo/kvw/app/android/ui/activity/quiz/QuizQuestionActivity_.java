/*
 * Prepares QuizQuestionActivity. Before super.onCreate, init_ sets the question image height and
 * width in pixels, a new preference manager, the optional quizQuestion extra and the quiz manager.
 * Setting activity_quiz_question then calls onViewChanged, which binds the close button, the
 * answers view, the title, the circular question image, the top container and the background, then
 * calls init(). IntentBuilder_.quizQuestion writes the extra as a Serializable, which
 * injectExtras_ casts back to QuizQuestion on start and on each setIntent.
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
import android.widget.TextView;

import java.io.Serializable;

import de.hdodenhof.circleimageview.CircleImageView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.manager.QuizManager_;
import nl.melvizo.kvw.app.android.ui.view.quiz.QuestionAnswersView;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets activity_quiz_question as content. The quizQuestion extra is optional; without it init() loads the next
 * question through the quiz manager.
 */
public final class QuizQuestionActivity_ extends QuizQuestionActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; the registration in init_ lands here because onCreate makes it
     * current first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Shared key between IntentBuilder_.quizQuestion and injectExtras_.
     */
    public static final String QUIZ_QUESTION_EXTRA = "quizQuestion";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The earlier current notifier is kept and restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes last, so onViewChanged and init() run with all injected fields set.
        setContentView(R.layout.activity_quiz_question);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // Dimension resources converted to whole pixels for the current density.
        imageHeight = resources_.getDimensionPixelSize(R.dimen.quiz_question_image_height);
        imageWidth = resources_.getDimensionPixelSize(R.dimen.quiz_question_image_width);
        // A fresh preference manager for this activity, unlike the quiz manager, which comes
        // through getInstance_.
        pref = new PreferenceManager_(this);
        // Read before super.onCreate, so quizQuestion is already decided when the superclass's
        // onCreate runs.
        injectExtras_();
        quizManager = QuizManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after the layout is installed so onViewChanged can find its views.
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
     * Targets QuizQuestionActivity_ so the launched activity runs this injection and binding.
     */
    public static QuizQuestionActivity_.IntentBuilder_ intent(Context context) {
        return new QuizQuestionActivity_.IntentBuilder_(context);
    }

    /**
     * Keeps the fragment for startForResult; getActivity() supplies the context, so the fragment
     * must be attached.
     */
    public static QuizQuestionActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new QuizQuestionActivity_.IntentBuilder_(fragment);
    }

    public static QuizQuestionActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new QuizQuestionActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the layout give null fields; cast fields throw ClassCastException if
        // the view is of another class.
        buttonClose = hasViews.findViewById(R.id.button_close);
        quizAnswers = ((QuestionAnswersView) hasViews.findViewById(R.id.quiz_answers_container));
        title = ((TextView) hasViews.findViewById(R.id.quiz_question_title));
        quizQuestionImage = ((CircleImageView) hasViews.findViewById(R.id.quiz_question_image));
        containerTop = ((ImageView) hasViews.findViewById(R.id.quiz_detail_top_container));
        backgroundImage = ((ImageView) hasViews.findViewById(R.id.image_background));
        // Runs only once all six fields are assigned.
        init();
    }

    private void injectExtras_() {
        // getExtras() gives null for an intent without extras, leaving quizQuestion unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(QUIZ_QUESTION_EXTRA)) {
                // The value under the key has to deserialize to a QuizQuestion, or the cast fails.
                quizQuestion = ((QuizQuestion) extras_.getSerializable(QUIZ_QUESTION_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras for the new intent; without the key the previous question stays.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builds the launching intent; the constructor used decides the route in startForResult.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<QuizQuestionActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, QuizQuestionActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), QuizQuestionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), QuizQuestionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment starts the activity itself, so the result returns to it.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The options overload exists from API 16; older devices launch without
                    // lastOptions.
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an Activity context can receive the result; any other context gets a
                    // plain start.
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
         * The cast selects Intent's Serializable overload, so QuizQuestion has to be Serializable
         * at runtime.
         */
        public QuizQuestionActivity_.IntentBuilder_ quizQuestion(QuizQuestion quizQuestion) {
            return super.extra(QUIZ_QUESTION_EXTRA, ((Serializable) quizQuestion));
        }
    }
}
