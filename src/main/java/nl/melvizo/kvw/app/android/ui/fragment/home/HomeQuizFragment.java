/*
 * Shows a quiz question on the home screen over a background image, and opens the answer screen
 * when an answer is picked. init gives each of three loaders an id and a listener field. The
 * question listener binds the question into the quiz view, the image listener fills the
 * background, and the info listener stores its result in info. onResume restarts the question
 * loader so the question is loaded again each time the fragment resumes. Answer taps come back
 * through onAnswerClicked.
 */
package nl.melvizo.kvw.app.android.ui.fragment.home;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.LoaderCodes;
import nl.melvizo.kvw.app.android.manager.ImageManager;
import nl.melvizo.kvw.app.android.manager.QuizManager;
import nl.melvizo.kvw.app.android.ui.activity.quiz.QuizAnswerActivity_;
import nl.melvizo.kvw.app.android.ui.fragment.base.BaseFragment;
import nl.melvizo.kvw.app.android.ui.interfaces.AnswerButtonListener;
import nl.melvizo.kvw.app.android.ui.view.home.HomeQuizView;
import nl.melvizo.kvw.app.android.utility.ImageUtil;
import nl.melvizo.kvw.app.android.utility.ViewUtil;
import nl.melvizo.kvw.app.database.loader.base.DatabaseResultListener;
import nl.melvizo.kvw.app.database.loader.home.HomeAboutLoader;
import nl.melvizo.kvw.app.database.loader.home.HomeBackgroundLoader;
import nl.melvizo.kvw.app.database.loader.home.HomeQuestionLoader;
import nl.melvizo.kvw.app.database.model.Image;
import nl.melvizo.kvw.app.database.model.Info;
import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

@EFragment(R.layout.fragment_home_quiz)
public class HomeQuizFragment extends BaseFragment implements AnswerButtonListener {

    /**
     * Pixel sizes read from dimension resources. The background request asks for half of each, so
     * 720 by 400 asks for 360 by 200, using integer division.
     */
    @DimensionPixelSizeRes(R.dimen.home_quiz_background_width)
    int backgroundImageWidth;

    @DimensionPixelSizeRes(R.dimen.home_quiz_background_height)
    int backgroundImageHeight;

    @Bean
    HomeQuestionLoader homeQuestionLoader;

    @Bean
    HomeBackgroundLoader homeBackgroundLoader;

    @Bean
    ImageManager imageManager;

    @Bean
    QuizManager quizManager;

    @Bean
    HomeAboutLoader homeAboutLoader;

    @ViewById(R.id.home_question)
    HomeQuizView quizView;

    @ViewById(R.id.quiz_background_image)
    ImageView backgroundImage;

    private Info info;

    /**
     * Runs with each loaded question. Passing this fragment as the listener routes answer taps
     * from the view back to onAnswerClicked.
     */
    private DatabaseResultListener<QuizQuestion> quizQuestionListener = new DatabaseResultListener<QuizQuestion>() {
        @Override
        public void onResult(QuizQuestion result) {
            quizView.bind(result, HomeQuizFragment.this);
        }
    };

    private DatabaseResultListener<Image> imageListener = new DatabaseResultListener<Image>() {
        @Override
        public void onResult(Image result) {
            if (result != null) {
                backgroundImage.setBackgroundColor(result.getPrefillColor());

                ImageLoader.getInstance().displayImage(
                        ImageUtil.getImageUrl(result, backgroundImageWidth / 2, backgroundImageHeight / 2),
                        backgroundImage
                );

            } else {
                ImageLoader.getInstance().displayImage(
                        "drawable://" + ViewUtil.getRandomBackgroundImage(),
                        backgroundImage
                );
            }
        }
    };

    /**
     * Keeps the latest info. It stays null until the about loader delivers, which is why openAbout
     * checks it.
     */
    private DatabaseResultListener<Info> infoListener = new DatabaseResultListener<Info>() {
        @Override
        public void onResult(Info result) {
            info = result;
        }
    };

    /**
     * Each loader gets its id and listener before initLoader, so its result reaches the right
     * callback. initLoader reuses a live loader with the same id rather than creating another.
     */
    @AfterViews
    public void init() {
        homeQuestionLoader.setLoaderId(LoaderCodes.HOME_QUIZ_QUESTION_LOADER);
        homeQuestionLoader.setListener(quizQuestionListener);
        getLoaderManager().initLoader(LoaderCodes.HOME_QUIZ_QUESTION_LOADER, null, homeQuestionLoader);

        homeBackgroundLoader.setLoaderId(LoaderCodes.HOME_BACKGROUND_LOADER);
        homeBackgroundLoader.setListener(imageListener);
        getLoaderManager().initLoader(LoaderCodes.HOME_BACKGROUND_LOADER, null, homeBackgroundLoader);

        homeAboutLoader.setLoaderId(LoaderCodes.HOME_ABOUT_LOADER);
        homeAboutLoader.setListener(infoListener);
        getLoaderManager().initLoader(LoaderCodes.HOME_ABOUT_LOADER, null, homeAboutLoader);
    }

    @Override
    public void onResume() {
        super.onResume();

        // restartLoader drops the previous question load and starts a new one, so a resumed screen
        // gets a freshly loaded question instead of the cached result.
        getLoaderManager().restartLoader(LoaderCodes.HOME_QUIZ_QUESTION_LOADER, null, homeQuestionLoader);
    }

    @Click(R.id.dark_menu_settings)
    public void openSettings() {
    }

    @Click(R.id.dark_menu_about)
    public void openAbout() {
        if (info != null) {
        }
    }

    @Override
    public void onAnswerClicked(QuizAnswer quizAnswer) {
        // Passes only the answer's id to the answer activity, using the intent builder that
        // AndroidAnnotations generates.
        QuizAnswerActivity_.intent(this).answerId(quizAnswer.get_id()).start();
    }
}
