/*
 * Confirmation screen before playing a challenge. Start opens ChallengeQuestionActivity for the
 * challengeId extra and reject just closes; both finish this screen, and each resume sends the
 * ready page event.
 */
package nl.melvizo.kvw.app.android.ui.activity.challenge;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_challenge_start)
public class ChallengeStartActivity extends BaseActivity
{
    @ViewById(R.id.container_image)
    ImageView backgroundImage;

    @Extra
    long challengeId;

    @AfterViews
    public void init()
    {
        ImageLoader.getInstance().displayImage("drawable://2130837574", backgroundImage);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        AnalyticsUtil.track("challenge.ready.page");
    }

    @Click(R.id.challenge_start)
    public void startChallenge()
    {
        // Finishing after the start means back from the questions does not return to this
        // confirmation.
        ChallengeQuestionActivity_.intent(this)
                                  .challengeId(challengeId)
                                  .start();
        finish();
    }

    @Click(R.id.challenge_reject)
    public void stopChallenge()
    {
        finish();
    }
}
