/*
 * Splash screen that shows a background image and a spinning logo, starts all the startup sync
 * jobs, loads mock quiz data once per install of its preference flag, and then hands over to
 * MainActivity. startHomeActivity runs two seconds after init calls it. It passes on a challenge
 * id read from the launching intent, so MainActivity can open that challenge's result.
 */
package nl.melvizo.kvw.app.android.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.GetBackgroundImagesJob;
import nl.melvizo.kvw.app.android.job.GetInfoJob;
import nl.melvizo.kvw.app.android.job.GetSettingsJob;
import nl.melvizo.kvw.app.android.job.GetSpamWordsJob;
import nl.melvizo.kvw.app.android.job.PingJob;
import nl.melvizo.kvw.app.android.job.RegisterDeviceJob;
import nl.melvizo.kvw.app.android.job.RegisterPushTagsJob;
import nl.melvizo.kvw.app.android.job.challenge.GetChallengesJob;
import nl.melvizo.kvw.app.android.job.news.GetNewsJob;
import nl.melvizo.kvw.app.android.job.photo.GetFeaturedPhotosJob;
import nl.melvizo.kvw.app.android.job.photo.GetPhotosJob;
import nl.melvizo.kvw.app.android.job.quiz.GetQuestionsJob;
import nl.melvizo.kvw.app.android.job.user.GetFriendsJob;
import nl.melvizo.kvw.app.android.job.video.GetFragmentsAndCategoriesJob;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.manager.QuizManager;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.IntentUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    @ViewById(R.id.splash_background)
    ImageView splashBackground;

    @ViewById(R.id.splash_logo)
    View splashLogo;

    /**
     * Holds the loadedMockData flag that keeps the mock quiz data from being loaded more than
     * once.
     */
    @Pref
    PreferenceManager_ pref;

    @Bean
    QuizManager quizManager;

    /**
     * All jobs are started right away, one after another, and no result is awaited; the handover
     * to MainActivity depends only on the delay.
     */
    @AfterViews
    public void init() {
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.common_background, splashBackground);

        startLogoSpinner();

        // Load all JOBS
        startService(RegisterDeviceJob.newInstance(this));
        startService(GetSettingsJob.newInstance(this));
        startService(PingJob.newInstance(this));
        startService(GetQuestionsJob.newInstance(this));
        startService(GetBackgroundImagesJob.newInstance(this));
        startService(GetFeaturedPhotosJob.newInstance(this));
        startService(GetSpamWordsJob.newInstance(this));
        startService(GetFragmentsAndCategoriesJob.newInstance(this));
        startService(GetNewsJob.newInstance(this));
        startService(GetPhotosJob.newInstance(this, true, null));
        startService(RegisterPushTagsJob.newInstance(this));
        startService(GetInfoJob.newInstance(this));
        startService(GetChallengesJob.newInstance(this));
        startService(GetFriendsJob.newInstance(this));

        // Inject mock data
        if (!pref.loadedMockData().get()) {
            quizManager.loadMockData();
            // The flag is set only after loadMockData returns, so if loading throws, it is tried
            // again on the next start.
            pref.loadedMockData().put(true);
        }

        // Returns at once; the @UiThread delay posts the real work to run 2000 ms later on the UI
        // thread.
        startHomeActivity();
    }

    /**
     * The isFinishing check means that if the user backs out of the splash during the delay,
     * MainActivity is not started.
     */
    @UiThread(delay = 2000L)
    public void startHomeActivity() {
        if (!isFinishing()) {
            splashLogo.clearAnimation();

            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in the
            // task instead of stacking a second copy on top.
            MainActivity_.intent(this).challengeId(IntentUtil.getChallengeId(this, getIntent())).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            // finish removes the splash so back from MainActivity does not return to it.
            finish();
        }
    }

    /**
     * Turns the logo one full turn around its own center every 5 seconds, at constant speed and
     * without end; the spin stops only when startHomeActivity calls clearAnimation.
     */
    private void startLogoSpinner() {
        RotateAnimation rotateAnimationLogo = new RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimationLogo.setRepeatMode(Animation.RESTART);
        rotateAnimationLogo.setRepeatCount(Animation.INFINITE);
        rotateAnimationLogo.setDuration(5000L);
        rotateAnimationLogo.setInterpolator(new LinearInterpolator());

        splashLogo.startAnimation(rotateAnimationLogo);
    }

    /**
     * Tracks the page view on every resume, not only the first.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsUtil.track("splash.page");
    }
}
