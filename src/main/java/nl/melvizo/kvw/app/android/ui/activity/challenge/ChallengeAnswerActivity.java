/*
 * Shows the result of one answered challenge question, chosen by the questionId extra. After views
 * are set up, a loader reads the ChallengeQuestion from the local database. bind then fills in the
 * answer title, the combined description, the correct/incorrect icon and the header image, and
 * starts a second loader for the question's video fragment. That loader's listener sizes the
 * thumbnail and shows or hides the video button. The next button stays disabled until bind runs;
 * it then leads to the results screen or the next question and finishes this activity. Scrolling
 * drives a parallax header, and a one-shot layout listener sizes a spacer.
 */
package nl.melvizo.kvw.app.android.ui.activity.challenge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;

import me.grantland.widget.AutofitHelper;

import nl.selvador.android.libraries.utils.AndroidUtil;
import nl.selvador.android.libraries.utils.view.IconStatefulView;
import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.LoaderCodes;
import nl.melvizo.kvw.app.android.job.challenge.GetChallengesJob;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.ui.activity.video.VideoPlayerActivity_;
import nl.melvizo.kvw.app.android.ui.interfaces.Parallaxable;
import nl.melvizo.kvw.app.android.ui.view.custom.ObservableScrollView;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.ImageUtil;
import nl.melvizo.kvw.app.database.connector.challenge.ChallengeConnector;
import nl.melvizo.kvw.app.database.loader.base.DatabaseResultListener;
import nl.melvizo.kvw.app.database.loader.video.FragmentLoader;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipantStatus;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeQuestion;
import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;
import nl.melvizo.kvw.app.database.model.video.VideoFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import timber.log.Timber;

@SuppressWarnings("unused")
@EActivity(R.layout.activity_challenge_answer)
public class ChallengeAnswerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<ChallengeQuestion>,
        Parallaxable, ViewTreeObserver.OnGlobalLayoutListener {

    @SuppressWarnings("unused")
    private static final String TAG = ChallengeAnswerActivity.class.getSimpleName();

    @ViewById(R.id.image_background)
    ImageView backgroundImage;
    @ViewById(R.id.container_image)
    RelativeLayout imageContainer;
    @ViewById(R.id.quiz_answer_title)
    TextView quizAnswerTitle;
    @ViewById(R.id.quiz_answer_description)
    TextView quizAnswerDescription;
    @ViewById(R.id.challenge_next_question_text)
    TextView nextQuestionText;
    @ViewById(R.id.quiz_answer_icon)
    IconStatefulView quizAnswerIcon;
    @ViewById(R.id.scroll_view)
    ObservableScrollView scrollView;
    @ViewById(R.id.fragment_thumbnail)
    ImageView thumbnail;
    @ViewById(R.id.container_bar)
    View barContainer;
    @ViewById(R.id.container_empty)
    View emptyContainer;
    @ViewById(R.id.container)
    View container;

    /**
     * Read by onCreateLoader to choose which challenge question to load.
     */
    @Extra
    long questionId;

    @ViewById(R.id.quiz_detail_image)
    ImageView topImage;

    @ViewById(R.id.container_header)
    View headerContainer;

    @ViewById(R.id.video_fragment)
    View openVideoFragment;

    @Bean
    FragmentLoader fragmentLoader;

    @Bean
    ChallengeConnector challengeConnector;

    /**
     * Set by the fragment listener, possibly to null; while it is null, taps on the video button
     * do nothing.
     */
    private VideoFragment videoFragment;

    /**
     * Set by bind; openNextQuestion ignores clicks while this is null.
     */
    private ChallengeQuestion challengeQuestion;

    /**
     * Installed on fragmentLoader in init. It receives null when the question has no fragment, and
     * then the video button is hidden.
     */
    private DatabaseResultListener<VideoFragment> videoFragmentListener = new DatabaseResultListener<VideoFragment>() {
        @Override
        public void onResult(VideoFragment result) {
            RelativeLayout.LayoutParams thumbnailLP = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
            // Keeps a 16:9 shape: a width of 640 gives 640 / 1.7778 = 360 as the height.
            thumbnailLP.height = (int) (thumbnail.getWidth() / 1.77777777778f);
            if (result != null) {
                int width = thumbnail.getWidth();
                int height = thumbnailLP.height;
                ImageUtil.setImage(result.getThumbnail(), thumbnail, width, height);

                openVideoFragment.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                openVideoFragment.setVisibility(View.INVISIBLE);
            }
            videoFragment = result;
        }
    };

    @AfterViews
    public void init() {
        AutofitHelper.create(quizAnswerTitle);

        String imageUrl = "drawable://2130837792";
        ImageLoader.getInstance().displayImage(imageUrl, backgroundImage);

        // The id and listener are configured here, before bind can call startFragmentLoader, which
        // relies on both.
        fragmentLoader.setLoaderId(LoaderCodes.QUIZ_VIDEO_FRAGMENT_LOADER);
        fragmentLoader.setListener(videoFragmentListener);

        // Stays disabled until bind has a question to act on; bind enables it.
        nextQuestionText.setEnabled(false);

        // onCreateLoader builds the query from questionId, and results arrive in onLoadFinished.
        getSupportLoaderManager().initLoader(LoaderCodes.QUIZ_ANSWER_LOADER, null, this);

        scrollView.setHeaderView(headerContainer);
        scrollView.addParallaxable(this);

        // Waits for the first layout pass so that barContainer has a measured height.
        container.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Click(R.id.video_fragment)
    public void openVideoFragmentView() {
        if (videoFragment != null) {
            VideoPlayerActivity_.intent(this)
                    .videoFragment(videoFragment)
                    .isQuizFlow(true)
                    .start();
        }
    }

    @Click(R.id.challenge_next_question)
    public void openNextQuestion() {
        if (challengeQuestion != null) {
            long challengeId = challengeQuestion.getChallenge().getChallengeId();

            // A complete challenge opens the results screen as the end of the game; otherwise the
            // next question of the same challenge opens. Both paths finish this screen, so Back
            // does not return here.
            if (challengeQuestion.getChallenge().isComplete()) {
                ChallengeResultActivity_.intent(this)
                        .challengeId(challengeId)
                        .isEndGame(true)
                        .start();
                finish();
            } else {
                ChallengeQuestionActivity_.intent(this).challengeId(challengeId).start();
                finish();
            }
        }
    }

    @Override
    public Loader<ChallengeQuestion> onCreateLoader(int id, Bundle args) {
        return challengeConnector.getChallengeQuestionByIdLoader(questionId);
    }

    @Override
    public void onLoadFinished(Loader<ChallengeQuestion> loader, ChallengeQuestion data) {
        // Null results, and results that arrive while the activity is finishing, are ignored,
        // which leaves the next button disabled.
        if (data != null && !isFinishing()) {
            bind(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<ChallengeQuestion> loader) {

    }

    @Click({R.id.close, R.id.red_close})
    public void close() {
        finish();
    }

    private void bind(ChallengeQuestion challengeQuestion) {
        this.challengeQuestion = challengeQuestion;
        if (challengeQuestion != null) {
            nextQuestionText.setEnabled(true);// Enable button now that we can make the next request.

            QuizAnswer quizAnswer = challengeQuestion.getQuizAnswer();
            // With no stored answer, the question's incorrect answer is shown, so an unanswered
            // question is displayed as wrong.
            if (quizAnswer == null) {
                quizAnswer = challengeQuestion.getQuizQuestion().getIncorrectAnswer();
            }
            quizAnswerTitle.setText(quizAnswer.getTitle());
            QuizQuestion quizQuestion = challengeQuestion.getQuizQuestion();
            // Joins the two texts with one space: answer description "A" and question description
            // "B" give "A B".
            quizAnswerDescription.setText(String.format("%s %s", quizAnswer.getDescription(), quizQuestion.getDescription()));
            quizAnswerIcon.setState(quizAnswer.isCorrect());
            startFragmentLoader(quizQuestion.getFragmentId());

            // The header image is requested at half the view's current width and height.
            ImageUtil.setImage(quizQuestion.getImage(), topImage, topImage.getWidth() / 2, topImage.getHeight() / 2);
            if (challengeQuestion.getChallenge().isComplete()) {
                nextQuestionText.setText(R.string.challenge_overview);
                // Once the challenge is complete, the button text changes to the overview and the
                // service built by GetChallengesJob is started.
                startService(GetChallengesJob.newInstance(this));

                // Update status
                try {
                    // The challenge is re-read first so getLocal reflects the database. The local
                    // participant is then refreshed, marked Completed and written back. SQL errors
                    // are only logged and do not change the screen.
                    challengeQuestion.getChallenge().refresh();
                    if (challengeQuestion.getChallenge().getLocal() != null) {
                        challengeQuestion.getChallenge().getLocal().refresh();
                        challengeQuestion.getChallenge().getLocal().setStatus(ChallengeParticipantStatus.Completed);
                        challengeQuestion.getChallenge().getLocal().update();
                    }
                } catch (SQLException e) {
                    Timber.e(e, TAG);
                }
            } else {
                nextQuestionText.setText(R.string.next_question);
            }
        } else {
            finish();
        }
    }

    private void startFragmentLoader(long fragmentId) {
        fragmentLoader.setFragmentId(fragmentId);
        // initLoader keeps an existing loader with this id, so once the fragment loader has
        // started, later calls do not recreate it.
        getSupportLoaderManager().initLoader(LoaderCodes.QUIZ_VIDEO_FRAGMENT_LOADER, null, fragmentLoader);
    }

    @Override
    public void didUpdateParallax(float percentage, int offset) {
        // Example: a percentage of 0.4 with an image height of 500 gives 200. The image moves down
        // by 100 and the image container moves up by 200, so the image scrolls at half speed.
        float headerTranslationY = (percentage * topImage.getHeight());
        topImage.setTranslationY(0.5f * headerTranslationY);

        imageContainer.setTranslationY(-headerTranslationY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.track("challenge.quiz.antwoord.page");
    }

    @SuppressLint("NewApi")
    @Override
    @SuppressWarnings("deprecation")
    public void onGlobalLayout() {
        // The listener is removed on its first call so the spacer is sized only once. API 16 and
        // later have removeOnGlobalLayoutListener; older versions only have the deprecated name.
        if (AndroidUtil.isJellyBeanOrHigher()) {
            container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // The spacer takes the bottom bar's measured height, and requestLayout applies the changed
        // layout params.
        emptyContainer.getLayoutParams().height = barContainer.getHeight();
        emptyContainer.requestLayout();
    }
}
