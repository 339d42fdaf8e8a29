/*
 * Shows a challenge's next question with a ten-second countdown, records the answer and moves on
 * to the answer screen. init starts a loader keyed by challengeId. bind takes the first delivered
 * Challenge, marks its next question answered in the database, shows it and starts TimerAnimation.
 * The screen is left through openAnswer, reached either by a tap, via onAnswerClicked, which first
 * stores the elapsed time and the chosen answer, or by the animation ending. openAnswer starts
 * SubmitQuestionAnswerJob, opens ChallengeAnswerActivity and finishes. challengeQuestion and
 * startTime are the state shared by these paths.
 */
package nl.melvizo.kvw.app.android.ui.activity.challenge;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.sql.SQLException;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.LoaderCodes;
import nl.melvizo.kvw.app.android.job.challenge.SubmitQuestionAnswerJob;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.ui.interfaces.AnswerButtonListener;
import nl.melvizo.kvw.app.android.ui.interfaces.Countdownable;
import nl.melvizo.kvw.app.android.ui.view.challenge.ChallengeItemView;
import nl.melvizo.kvw.app.android.ui.view.custom.CountdownView;
import nl.melvizo.kvw.app.android.ui.view.quiz.QuestionAnswersView;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.ImageUtil;
import nl.melvizo.kvw.app.android.utility.ViewUtil;
import nl.melvizo.kvw.app.database.connector.challenge.ChallengeConnector;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeQuestion;
import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

import timber.log.Timber;

@EActivity(R.layout.activity_challenge_question)
public class ChallengeQuestionActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Challenge>,
        ChallengeItemView, AnswerButtonListener, Animation.AnimationListener
{
    private static final String TAG = ChallengeQuestionActivity.class.getSimpleName();

    @ViewById(R.id.image_background)
    ImageView backgroundImage;

    @ViewById(R.id.quiz_detail_top_container)
    ImageView topImage;

    @ViewById(R.id.quiz_question_image)
    CircleImageView quizQuestionImage;

    @ViewById(R.id.quiz_question_title)
    TextView title;

    @ViewById(R.id.quiz_answers_container)
    QuestionAnswersView quizAnswers;

    @ViewById(R.id.challenge_countdown)
    CountdownView challengeCountdown;

    @ViewById(R.id.countdown)
    TextView countdownText;

    @ViewById(R.id.challenge_question_count)
    TextView questionCount;

    @Extra
    long challengeId;

    @DimensionPixelSizeRes(R.dimen.quiz_question_image_width)
    int imageWidth;

    @DimensionPixelSizeRes(R.dimen.quiz_question_image_height)
    int imageHeight;

    @Bean
    ChallengeConnector challengeConnector;

    /**
     * Set in startTimer just before the countdown starts and read in onAnswerClicked to compute
     * the answer duration.
     */
    private long startTime;

    private QuizQuestion quizQuestion;

    /**
     * Set only by the first bind; once it is non-null, later loader results are ignored.
     */
    private ChallengeQuestion challengeQuestion;

    @AfterViews
    public void init()
    {
        ImageLoader.getInstance().displayImage("drawable://2130837792", backgroundImage);
        ImageLoader.getInstance().displayImage("drawable://" + ViewUtil.getRandomBackgroundImage(), topImage);

        getSupportLoaderManager().initLoader(LoaderCodes.CHALLENGE_LOADER, null, this);
    }

    @Override
    public void bind(Challenge data)
    {
        // Only the first loaded result is shown, so later deliveries from the loader leave the
        // current question and the running timer alone.
        if (challengeQuestion == null)
        {
            challengeQuestion = data.getNextQuestion();

            if (challengeQuestion == null)
            {
                // No question is left to play, so the screen closes without starting a timer.
                finish();
            }
            else
            {
                quizQuestion = challengeQuestion.getQuizQuestion();

                if (quizQuestion == null)
                {
                    finish();
                }
                else
                {
                    // Counts the question now shown; for example, 2 answered of 5 gives current 3
                    // and total 5.
                    int current = data.numberOfQuestionsAnswered() + 1;
                    int total = data.getQuestionsList().size();

                    questionCount.setText(getString(R.string.challenge_question_count, current, total));

                    try
                    {
                        // The question is stored as answered as soon as it is shown, so it counts
                        // as used even if the screen is left before any answer.
                        challengeQuestion.setAnswered(true);
                        challengeQuestion.update();
                    }
                    catch (SQLException e)
                    {
                        // A failed save is only logged; the question is still shown and the timer
                        // still starts.
                        Timber.e(e, TAG);
                    }

                    ImageUtil.setImage(quizQuestion.getImage(), quizQuestionImage, imageWidth, imageHeight);

                    title.setText(quizQuestion.getQuestion());

                    // Passes this activity as the answer listener, so a tap arrives in
                    // onAnswerClicked.
                    quizAnswers.bind(quizQuestion, this);

                    startTimer();
                }
            }
        }
    }

    /**
     * Setup and start the timer for the challenge question
     */
    private void startTimer()
    {
        TimerAnimation timerAnimation = new TimerAnimation(challengeCountdown, countdownText);
        // The 10000 ms duration matches the 10 seconds counted down in
        // TimerAnimation.applyTransformation.
        timerAnimation.setDuration(10000);
        timerAnimation.setAnimationListener(this);
        timerAnimation.setInterpolator(new LinearInterpolator());

        startTime = System.currentTimeMillis();

        challengeCountdown.startAnimation(timerAnimation);
    }

    @Override
    public Loader<Challenge> onCreateLoader(int id, Bundle args)
    {
        return challengeConnector.getChallengeByIdLoader(challengeId);
    }

    @Override
    public void onLoadFinished(Loader<Challenge> loader, Challenge data)
    {
        if (data != null)
        {
            // Every non-null result reaches bind, which acts on the first one only.
            bind(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Challenge> loader)
    { }

    @Override
    public void onAnswerClicked(QuizAnswer quizAnswer)
    {
        // The duration and the answer are written in one update; for example, a tap 3.5 s after
        // the start stores 3500. If the update throws, the error is only logged and openAnswer
        // still runs.
        try
        {
            // store the elapsed duration
            challengeQuestion.setDuration(System.currentTimeMillis() - startTime);
            challengeQuestion.setQuizAnswer(quizAnswer);
            challengeQuestion.update();
        }
        catch (SQLException e)
        {
            Timber.e(e, TAG);
        }

        openAnswer();
    }

    private void openAnswer()
    {
        // Both a tap and the end of the animation can reach here. The finish() at the end makes
        // whichever call comes second do nothing.
        if (!isFinishing())
        {
            // check if an answer was given, if not set the question to answered
            if (challengeQuestion.getQuizAnswer() == null)
            {
                // This is the timeout path: no answer was stored, so only the answered flag is
                // saved again.
                try
                {
                    challengeQuestion.setAnswered(true);
                    challengeQuestion.update();
                }
                catch (SQLException e)
                {
                    Timber.e(e, TAG);
                }
            }

            // The job receives only the question's id.
            startService(SubmitQuestionAnswerJob.newInstance(this, challengeQuestion.get_id()));

            ChallengeAnswerActivity_.intent(this)
                    .questionId(challengeQuestion.get_id())
                    .start();
            // Must follow the start of the next activity to replace the transition for that
            // switch.
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.stay_in_place);
            finish();
        }
    }

    @Override
    public void onAnimationStart(Animation animation)
    { }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // The countdown running out is handled like a tap with no answer.
        openAnswer();
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    { }

    @Override
    protected void onResume()
    {
        super.onResume();

        AnalyticsUtil.track("challenge.quiz.vraag.page");
    }

    /**
     * Drives the countdown view's progress from 0 to 1 and the seconds label for the animation's
     * duration. With the linear interpolator, interpolatedTime grows evenly with elapsed time.
     */
    private static class TimerAnimation extends Animation
    {
        private Countdownable countDownable;

        private TextView countTextView;

        public TimerAnimation(Countdownable countDownable, TextView countTextView)
        {
            this.countDownable = countDownable;
            this.countTextView = countTextView;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation)
        {
            this.countDownable.setProgress(interpolatedTime);

            // Seconds left, rounded down: 0 shows 10, 0.25 gives floor(7.5) = 7, and 1 shows 0.
            int time = (int) Math.floor(10 - interpolatedTime * 10);

            this.countTextView.setText(Integer.toString(time));
        }
    }
}
