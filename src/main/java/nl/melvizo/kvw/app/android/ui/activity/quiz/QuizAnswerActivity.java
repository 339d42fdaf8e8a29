/*
 * Shows the outcome of one quiz answer, found by the answerId extra. The answer loader's result
 * fills the title, the combined description, the correctness icon and the question image. It also
 * starts a job that marks the question answered, and only then starts a second loader for the
 * question's video fragment, whose thumbnail opens the video player. A one-time global layout pass
 * sizes the header, image and quiz containers to half the container height and registers parallax
 * targets with the scroll view. didUpdateParallax then shifts the image and its container as the
 * user scrolls.
 */
package nl.melvizo.kvw.app.android.ui.activity.quiz;

import android.annotation.SuppressLint;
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
import nl.melvizo.kvw.app.android.job.quiz.MarkQuestionAnsweredJob;
import nl.melvizo.kvw.app.android.manager.QuizManager;
import nl.melvizo.kvw.app.android.manager.VideoManager;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.ui.activity.challenge.ChallengeParticipantsActivity_;
import nl.melvizo.kvw.app.android.ui.activity.video.VideoPlayerActivity_;
import nl.melvizo.kvw.app.android.ui.interfaces.Parallaxable;
import nl.melvizo.kvw.app.android.ui.view.custom.ObservableScrollView;
import nl.melvizo.kvw.app.android.ui.view.quiz.container.NextQuestionLargeContainer;
import nl.melvizo.kvw.app.android.ui.view.quiz.container.NextQuestionSmallContainer;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.ImageUtil;
import nl.melvizo.kvw.app.database.loader.base.DatabaseResultListener;
import nl.melvizo.kvw.app.database.loader.quiz.QuizAnswerLoader;
import nl.melvizo.kvw.app.database.loader.video.FragmentLoader;
import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;
import nl.melvizo.kvw.app.database.model.video.VideoFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

import timber.log.Timber;

@EActivity(R.layout.activity_quiz_answer)
public class QuizAnswerActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, Parallaxable {
    private static final String TAG = QuizAnswerActivity.class.getSimpleName();

    @ViewById(R.id.container)
    View container;

    @ViewById(R.id.container_header)
    View headerContainer;

    @ViewById(R.id.container_image)
    RelativeLayout imageContainer;

    @ViewById(R.id.container_empty)
    View emptyContainer;

    @ViewById(R.id.container_bar)
    View barContainer;

    @ViewById(R.id.container_bottom)
    View bottomContainer;

    @ViewById(R.id.scroll_view)
    ObservableScrollView scrollView;

    @ViewById(R.id.quiz_container)
    View quizContainer;

    @ViewById(R.id.button_close)
    View buttonClose;

    @ViewById(R.id.quiz_answer_title)
    TextView quizAnswerTitle;

    @ViewById(R.id.quiz_answer_description)
    TextView quizAnswerDescription;

    @ViewById(R.id.quiz_answer_icon)
    IconStatefulView quizAnswerIcon;

    @ViewById(R.id.quiz_detail_image)
    ImageView quizDetailImage;

    @ViewById(R.id.quiz_next_question_text)
    TextView nextQuestion;

    @ViewById(R.id.quiz_next_question_large_container)
    NextQuestionLargeContainer nextQuestionContainerLarge;

    @ViewById(R.id.quiz_next_question_small_container)
    NextQuestionSmallContainer nextQuestionContainerSmall;

    @ViewById(R.id.image_background)
    ImageView backgroundImage;

    @ViewById(R.id.video_fragment)
    View openVideoFragment;

    @ViewById(R.id.fragment_thumbnail)
    ImageView thumbnail;


    @DimensionPixelSizeRes(R.dimen.quiz_image_width)
    int imageWidth;

    @DimensionPixelSizeRes(R.dimen.quiz_image_height)
    int imageHeight;

    @Bean
    QuizAnswerLoader quizAnswerLoader;

    @Bean
    VideoManager videoManager;

    @Bean
    FragmentLoader fragmentLoader;

    @Bean
    QuizManager quizManager;

    @Extra
    long answerId;

    @DimensionPixelSizeRes(R.dimen.margin_separator_large)
    int marginSeparatorLarge;

    /**
     * Written only by videoFragmentListener, so it stays null until the fragment loader reports,
     * and stays null when no fragment was found; openVideoFragmentView does nothing while it is
     * null.
     */
    private VideoFragment videoFragment;

    @AfterViews
    public void init() {
        quizDetailImage.setAlpha(0.75f);

        buttonClose.setOnClickListener(this);
        nextQuestionContainerLarge.setOnClickListener(this);
        nextQuestionContainerSmall.setOnClickListener(this);
        openVideoFragment.setOnClickListener(this);

        AutofitHelper.create(quizAnswerTitle);

        // The answer id and result listener are set on the loader before initLoader hands it to
        // the loader manager as callbacks.
        quizAnswerLoader.setAnswerId(answerId);
        quizAnswerLoader.setListener(quizAnswerListener);
        getSupportLoaderManager().initLoader(LoaderCodes.QUIZ_ANSWER_LOADER, null, quizAnswerLoader);

        // The fragment loader is only configured here; it cannot start yet because the fragment id
        // comes from the loaded answer's question, so quizAnswerListener starts it.
        fragmentLoader.setLoaderId(LoaderCodes.QUIZ_VIDEO_FRAGMENT_LOADER);
        fragmentLoader.setListener(videoFragmentListener);
        // Sizing needs measured view sizes, which exist only after layout, so it is done in
        // onGlobalLayout.
        container.getViewTreeObserver().addOnGlobalLayoutListener(this);

        ImageLoader.getInstance().displayImage("drawable://2130837792", backgroundImage);
    }

    /**
     * Does nothing for a null answer, and sets only the title when the answer has no question, so
     * the description, icon, image, answered mark and video stay unset in that case.
     */
    private DatabaseResultListener<QuizAnswer> quizAnswerListener = new DatabaseResultListener<QuizAnswer>() {
        @Override
        public void onResult(QuizAnswer result) {
            if (result != null) {
                quizAnswerTitle.setText(result.getTitle());

                QuizQuestion quizQuestion = result.getQuizQuestion();

                if (quizQuestion != null) {
                    try {
                        // Re-reads the question's image record from the database before it is
                        // displayed; an SQLException is only logged, so the rest of the answer
                        // still renders.
                        quizManager.getImageConnector().getDao().refresh(quizQuestion.getImage());
                    } catch (SQLException e) {
                        Timber.e(e, TAG);
                    }

                    // Joins the two texts with one space, e.g. answer text "Wrong." and question
                    // text "The answer was B." become "Wrong. The answer was B.".
                    quizAnswerDescription.setText(String.format("%s %s", result.getDescription(), quizQuestion.getDescription()));

                    quizAnswerIcon.setState(result.isCorrect());

                    // The image is requested at half the quiz_image dimensions, e.g. 400 by 300 px
                    // resources give 200 by 150.
                    ImageUtil.setImage(quizQuestion.getImage(), quizDetailImage, imageWidth / 2, imageHeight / 2);

                    // Runs each time a non-null answer with a question arrives, so a reload of the
                    // answer starts the job again.
                    startService(MarkQuestionAnsweredJob.newInstance(QuizAnswerActivity.this, quizQuestion.get_id()));

                    // Load the video fragment for the quiz
                    long fragmentId = quizQuestion.getFragmentId();
                    fragmentLoader.setFragmentId(fragmentId);
                    getSupportLoaderManager().initLoader(LoaderCodes.QUIZ_VIDEO_FRAGMENT_LOADER, null, fragmentLoader);
                }
            }
        }
    };

    private DatabaseResultListener<VideoFragment> videoFragmentListener = new DatabaseResultListener<VideoFragment>() {
        @Override
        public void onResult(VideoFragment result) {
            // The thumbnail height is derived from its current width before the null check, so the
            // space is sized even without a fragment: a 640 px wide thumbnail gets 640 /
            // 1.77777778 = 360 px. Before layout the width is 0 and so is the height.
            RelativeLayout.LayoutParams thumbnailLP = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
            thumbnailLP.height = (int) (thumbnail.getWidth() / 1.77777778f);

            if (result != null) {
                int width = thumbnail.getWidth();
                int height = thumbnailLP.height;
                ImageUtil.setImage(result.getThumbnail(), thumbnail, width, height);
                openVideoFragment.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the thumbnail's layout space, so the rest of
                // the screen does not shift.
                openVideoFragment.setVisibility(View.INVISIBLE);
            }

            videoFragment = result;
        }
    };

    @Override
    public void onClick(View v) {
        // The next-question containers react only when their alpha is above 0.9, so a container
        // that is faded out or only partly shown ignores taps.
        if (v == buttonClose) {
            finish();
        } else if (v == nextQuestionContainerLarge && nextQuestionContainerLarge.getAlpha() > 0.9
                || v == nextQuestionContainerSmall && nextQuestionContainerSmall.getAlpha() > 0.9) {
            openNextQuestion();
        } else if (v == openVideoFragment) {
            openVideoFragmentView();
        }
    }

    /**
     * Opens the challenge participants screen and closes this one, so back does not return to the
     * answer.
     */
    @Click(R.id.quiz_niveau_challenge_button)
    public void challengeFriends() {
        ChallengeParticipantsActivity_
                .intent(this)
                .start();

        finish();
    }

    private void openVideoFragmentView() {
        if (videoFragment != null) {
            VideoPlayerActivity_.intent(this)
                    .videoFragment(videoFragment)
                    .isQuizFlow(true)
                    .start();
        }
    }

    /**
     * Starts the question screen without a question extra, so it loads a new question itself;
     * finishing keeps this answer screen off the back stack.
     */
    private void openNextQuestion() {
        QuizQuestionActivity_.intent(this).start();
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.stay_in_place);
        finish();
    }

    @Override
    @SuppressLint("NewApi")
    public void onGlobalLayout() {
        // The listener removes itself on its first call so the sizing below runs only once; below
        // Jelly Bean the older method name is the only one available.
        if (AndroidUtil.isJellyBeanOrHigher()) {
            container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        // E.g. a 1200 px tall container gives 600 px to the quiz, image and header containers
        // alike.
        int initialHeight = (int) (container.getHeight() / 2f);

        quizContainer.getLayoutParams().height = initialHeight;
        imageContainer.getLayoutParams().height = initialHeight;
        headerContainer.getLayoutParams().height = initialHeight;

        // The empty container takes the bar's height so the content below starts under the bar.
        emptyContainer.getLayoutParams().height = barContainer.getHeight();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nextQuestionContainerSmall.getLayoutParams();
        layoutParams.topMargin = marginSeparatorLarge;
        // A negative right margin equal to the view's own width shifts the small container right
        // by its whole width, e.g. -200 for a 200 px wide view.
        layoutParams.rightMargin = -nextQuestionContainerSmall.getWidth();

        // Registers this activity and both next-question containers as parallax targets, so
        // scrolling the view drives didUpdateParallax here and on each container.
        scrollView.setHeaderView(headerContainer);
        scrollView.addParallaxable(this);
        scrollView.addParallaxable(nextQuestionContainerLarge);
        scrollView.addParallaxable(nextQuestionContainerSmall);

        // Sized here as well, so the height holds whether the fragment result arrived before or
        // after the first layout.
        RelativeLayout.LayoutParams thumbnailLP = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
        thumbnailLP.height = (int) (thumbnail.getWidth() / 1.77777778f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.track("quiz.antwoord.page");
    }

    @Override
    public void didUpdateParallax(float percentage, int offset) {
        // The translation is capped at scrollHeight. E.g. container 1200, bar 100 and icon 80 give
        // initialHeight 600 and scrollHeight 600 - (100 + 40) = 460. At 0.5 the translation is
        // 300, and at 1.0 it is min(600, 460) = 460. The image moves down by half of it while its
        // container moves up by all of it.
        int initialHeight = (int) (container.getHeight() / 2f);
        int scrollHeight = (int) (initialHeight - (barContainer.getHeight() + quizAnswerIcon.getHeight() / 2f));

        float containerTranslationY = Math.min(initialHeight * percentage, scrollHeight);

        quizDetailImage.setTranslationY(0.5f * containerTranslationY);
        imageContainer.setTranslationY(-containerTranslationY);
    }
}
