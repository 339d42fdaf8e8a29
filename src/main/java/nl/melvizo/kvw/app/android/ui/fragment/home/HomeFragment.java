/*
 * Drives the home screen. It shows the current quiz question, a paged news list and open-challenge
 * popups, and it offers photo capture and navigation cards. Three loaders each get an id and a
 * listener before they start; their results go to the question title, the pager and the popup
 * container. The photo flow keeps its state in photoContentUri across activity results. A tap on
 * the photo card checks permission, then opens a camera chooser and stores the returned Uri. The
 * camera result is handed to PhotoManager with that Uri, and the outcome comes back through the
 * PhotoLoadListener callbacks.
 */
package nl.melvizo.kvw.app.android.ui.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import nl.selvador.android.libraries.utils.IntentUtil;
import nl.selvador.android.libraries.utils.ToastUtil;
import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.LoaderCodes;
import nl.melvizo.kvw.app.android.manager.PhotoManager;
import nl.melvizo.kvw.app.android.ui.activity.NewsActivity_;
import nl.melvizo.kvw.app.android.ui.activity.PhotosActivity_;
import nl.melvizo.kvw.app.android.ui.activity.photo.PhotoEditActivity_;
import nl.melvizo.kvw.app.android.ui.activity.quiz.QuizQuestionActivity_;
import nl.melvizo.kvw.app.android.ui.adapter.home.NewsAdapter;
import nl.melvizo.kvw.app.android.ui.fragment.base.BaseFragment;
import nl.melvizo.kvw.app.android.ui.interfaces.NavigationHandler;
import nl.melvizo.kvw.app.android.ui.interfaces.PhotoLoadListener;
import nl.melvizo.kvw.app.android.ui.view.challenge.ChallengePopup;
import nl.melvizo.kvw.app.android.ui.view.challenge.ChallengePopupMultiple;
import nl.melvizo.kvw.app.android.ui.view.custom.PageControl;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.ImageUtil;
import nl.melvizo.kvw.app.android.utility.PermissionUtil;
import nl.melvizo.kvw.app.database.loader.base.DatabaseResultListener;
import nl.melvizo.kvw.app.database.loader.challenge.ChallengeOpenListLoader;
import nl.melvizo.kvw.app.database.loader.home.HomeQuestionLoader;
import nl.melvizo.kvw.app.database.loader.home.NewsLoader;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;
import nl.melvizo.kvw.app.database.model.news.NewsItem;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

import timber.log.Timber;

@EFragment(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements PhotoLoadListener
{
    /**
     * Passed as the message to Timber when refreshing a challenge owner fails.
     */
    private static final String TAG = HomeFragment.class.getSimpleName();

    @ViewById(R.id.challenges_invite_count)
    TextView challengesInviteCountText;

    @ViewById(R.id.container)
    ViewGroup container;

    @ViewById(R.id.container_popup)
    ViewGroup containerPopup;

    @ViewById(R.id.quiz_background_image)
    ImageView quizBackground;

    @ViewById(R.id.quiz_question_title)
    TextView questionTitle;

    @ViewById(R.id.image_background)
    ImageView listBackground;

    @ViewById(R.id.home_list)
    ViewPager homeList;

    @ViewById(R.id.page_control)
    PageControl pageControl;

    @Bean
    HomeQuestionLoader homeQuestionLoader;

    @Bean
    NewsLoader newsLoader;

    @Bean
    ChallengeOpenListLoader countListLoader;

    @Bean
    PhotoManager photoManager;

    /**
     * Stays null until the first non-null question arrives, so openQuizSolo ignores taps before
     * then.
     */
    private QuizQuestion quizQuestion;
    private NewsAdapter homeAdapter;

    @DimensionPixelSizeRes(R.dimen.challenge_countdown_image_width)
    int imageWidth;
    @DimensionPixelSizeRes(R.dimen.challenge_countdown_image_height)
    int imageHeight;

    /**
     * Set when the camera chooser starts and passed back to PhotoManager in onActivityResult. It
     * stays null if no capture was started.
     */
    private Uri photoContentUri;

    /**
     * A null result keeps the previous question on screen. The image is requested at half the
     * view's measured size: a 800x400 view asks for 400x200, and an unmeasured view asks for 0x0.
     */
    private DatabaseResultListener<QuizQuestion> quizQuestionListener = new DatabaseResultListener<QuizQuestion>()
    {
        @Override
        public void onResult(QuizQuestion result)
        {
            if (result != null) {
                quizQuestion = result;
                questionTitle.setText(result.getQuestion());
                ImageUtil.setImage(result.getImage(), quizBackground, quizBackground.getWidth()/2, quizBackground.getHeight()/2);
            }
        }
    };

    /**
     * Each delivery replaces the pager contents and moves the page indicator back to the first
     * page.
     */
    private DatabaseResultListener<List<NewsItem>> newsListener = new DatabaseResultListener<List<NewsItem>>()
    {
        @Override
        public void onResult(List<NewsItem> result)
        {
            homeAdapter.clear();
            homeAdapter.addAll(result);
            pageControl.setPosition(0);
        }
    };

    /**
     * A null result sets the count text to "0" but leaves its visibility and any existing popups
     * untouched.
     */
    private DatabaseResultListener<List<Challenge>> openChallengesListener = new DatabaseResultListener<List<Challenge>>()
    {
        @Override
        public void onResult(List<Challenge> result)
        {
            if (result != null) {
                addChallengesPopups(result);
            } else {
                challengesInviteCountText.setText("0");
            }
        }
    };

    @AfterViews
    public void init()
    {
        homeAdapter = new NewsAdapter();
        homeList.setAdapter(homeAdapter);
        pageControl.setViewPager(homeList);

        // Each loader's id matches the id passed to initLoader below, and its listener is attached
        // before the loader starts.
        homeQuestionLoader.setLoaderId(LoaderCodes.HOME_QUIZ_QUESTION_LOADER);
        homeQuestionLoader.setListener(quizQuestionListener);

        newsLoader.setLoaderId(LoaderCodes.NEWS_LOADER);
        newsLoader.setListener(newsListener);

        countListLoader.setLoaderId(LoaderCodes.CHALLENGES_COUNT_OPEN_LOADER);
        countListLoader.setListener(openChallengesListener);

        getLoaderManager().initLoader(LoaderCodes.HOME_QUIZ_QUESTION_LOADER, null, homeQuestionLoader);
        getLoaderManager().initLoader(LoaderCodes.NEWS_LOADER, null, newsLoader);
        getLoaderManager().initLoader(LoaderCodes.CHALLENGES_COUNT_OPEN_LOADER, null, countListLoader);

        // The list background goes through Universal Image Loader's drawable scheme.
        ImageLoader.getInstance().displayImage("drawable://2130837698", listBackground);

        // The question title text is shrunk to fit its view.
        AutofitHelper.create(questionTitle);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Unlike the news and count loaders, the question loader is restarted on every resume. The
        // old loader is discarded and the question is read again, so a changed question shows
        // after returning to this screen. On the first display it runs right after initLoader in
        // init.
        getLoaderManager().restartLoader(LoaderCodes.HOME_QUIZ_QUESTION_LOADER, null, homeQuestionLoader);
        AnalyticsUtil.track("home");
    }

    /**
     * The badge shows the count and is hidden at zero. Old popups are removed first so repeated
     * deliveries don't stack. With 5 challenges, one combined popup is shown that opens the
     * challenges screen. With 2 challenges, there is one popup per challenge that has an owner.
     */
    private void addChallengesPopups(List<Challenge> challenges)
    {
        int challengeSize = challenges.size();
        challengesInviteCountText.setText(Integer.toString(challengeSize));
        challengesInviteCountText.setVisibility(challengeSize == 0 ? View.GONE : View.VISIBLE);
        containerPopup.removeAllViews();

        if (challengeSize > 3) {
            // Inflating against container without attaching gives the view layout params from
            // container; it is then added to containerPopup.
            ChallengePopupMultiple popupView = (ChallengePopupMultiple) LayoutInflater.from(getActivity()).inflate(R.layout.popup_challenge_multiple, container, false);
            popupView.setMultiplePopupListener(new ChallengePopupMultiple.MultiplePopupListener()
            {
                @Override
                public void openChallenges()
                {
                    HomeFragment.this.openChallenges();
                }
            });
            containerPopup.addView(popupView);
        } else {
            for (Challenge challenge : challenges) {
                try {
                    // Challenges without an owner get no popup.
                    if (challenge.getOwner() != null) {
                        // The owner is refreshed before bind so its fields are loaded. A
                        // SQLException skips only that challenge; it is logged and the loop goes
                        // on.
                        challenge.getOwner().refresh();
                        ChallengePopup popupView = (ChallengePopup) LayoutInflater.from(getActivity()).inflate(R.layout.popup_challenge, container, false);
                        popupView.bind(challenge);
                        containerPopup.addView(popupView);
                    }
                } catch (SQLException e) {
                    Timber.e(e, TAG);
                }
            }
        }
    }


    @Click(R.id.quiz_solo)
    public void openQuizSolo()
    {
        // Ignored until a question has loaded.
        if (quizQuestion != null) {
            QuizQuestionActivity_.intent(getActivity()).quizQuestion(quizQuestion).start();
        }
    }

    @Click(R.id.photo_card_container)
    public void takePicture()
    {
        // The chooser starts only when the storage permission check passes. A later grant reaches
        // onRequestPermissionsResult, which calls this again.
        if (PermissionUtil.hasExternalStoragePermission(this)) {
            photoContentUri = IntentUtil.startCameraChooserSupport(this, getString(R.string.photo_camera_chooser_title));
        }
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Only request code 1 with its first result granted retries the capture. Denials and other
        // codes do nothing.
        if (reqCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        }
    }

    @Click(R.id.news_card_container)
    public void openNews()
    {
        NewsActivity_.intent(this).start();
    }

    @Click(R.id.photo_list_card_container)
    public void openPhotos()
    {
        PhotosActivity_.intent(this).start();
    }

    @Click(R.id.challenge_card_container)
    public void openChallenges()
    {
        // Navigation happens only when the host activity implements NavigationHandler. The
        // multiple-challenge popup also routes here.
        Activity activity = getActivity();
        if (activity instanceof NavigationHandler) {
            ((NavigationHandler) activity).openChallenges();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Passes the Uri saved by takePicture, so the result can be matched to the file the camera
        // wrote.
        photoManager.onActivityResult(this, requestCode, resultCode, data, photoContentUri);
    }

    @Override
    public void onLoadPhotoSuccess(File file)
    {
        // A loaded photo goes straight to the edit screen.
        PhotoEditActivity_.intent(getActivity()).photoFile(file).start();
    }

    @Override
    public void onLoadPhotoFailed(Exception e)
    {
        ToastUtil.longToast(getActivity(), R.string.photo_load_failed);
        // The failure message is shown both as a toast and as a snackbar on the container.
        Snackbar.make(container, R.string.photo_load_failed, Snackbar.LENGTH_LONG).show();
    }
}
