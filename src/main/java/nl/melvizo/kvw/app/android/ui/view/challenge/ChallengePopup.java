/*
 * An overlay that invites the user to one challenge, naming its owner, and lets them accept,
 * reject or close it. Once the views are bound, it loads a drawable asynchronously through
 * Universal Image Loader. As that loader's listener, it sets the loaded bitmap as the popup's
 * background. Accepting or rejecting saves the status, starts SetChallengeStatusJob and removes
 * the popup from its parent; accepting also opens the challenge start screen.
 */
package nl.melvizo.kvw.app.android.ui.view.challenge;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.sql.SQLException;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.challenge.SetChallengeStatusJob;
import nl.melvizo.kvw.app.android.ui.activity.challenge.ChallengeStartActivity_;
import nl.melvizo.kvw.app.android.utility.ViewUtil;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipantStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import timber.log.Timber;

@EViewGroup
public class ChallengePopup extends RelativeLayout implements ChallengeItemView, ImageLoadingListener {

    private static final String TAG = ChallengePopup.class.getSimpleName();

    private Challenge challenge;

    @ViewById(R.id.challenge_invitation_msg)
    TextView challengeMsg;

    @ViewById(R.id.popup)
    ViewGroup popup;

    public ChallengePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void init() {
        ImageLoader.getInstance().loadImage("drawable://2130837745", this);
    }

    @Override public void bind(Challenge challenge) {
        this.challenge = challenge;
        // getOwner() is dereferenced directly, so bind needs a challenge that has an owner.
        challengeMsg.setText(
                getResources().getString(R.string.challenge_invitation_msg, challenge.getOwner().getNickname()));
    }

    /**
     * The parent must be a ViewGroup. Removing the popup from it is how the popup disappears, and
     * this is the last step of both accept and reject.
     */
    @Click(R.id.btn_close)
    public void close() {
        ((ViewGroup) getParent()).removeView(this);
    }

    @Click(R.id.challenge_accept)
    public void acceptChallenge() {
        // The status is saved before the start screen opens. The launch reads challenge without a
        // null check, so bind must have run first.
        setChallengeStatus(ChallengeParticipantStatus.Accepted);
        ChallengeStartActivity_.intent(getContext()).challengeId(challenge.getChallengeId()).start();
        close();
    }

    @Click(2131492904)
    public void rejectChallenge() {
        setChallengeStatus(ChallengeParticipantStatus.Declined);
        close();
    }

    private void setChallengeStatus(ChallengeParticipantStatus status) {
        // If no challenge is bound, both the database write and the job service are skipped.
        if (challenge != null) {
            try {
                // The challenge is not refreshed first, so the objects are saved as they are held
                // in memory.
                challenge.getLocal().setStatus(status);
                challenge.getLocal().update();
                challenge.update();
            }
            catch (SQLException e) {
                Timber.e(e, TAG);
            }

            // Starts even if the database writes threw, as long as a challenge is bound.
            getContext().startService(SetChallengeStatusJob.newInstance(getContext(), challenge, status));
        }
    }

    @Override public void onLoadingStarted(String imageUri, View view) {

    }

    @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    /**
     * Only a completed load changes the background; a failed or cancelled load leaves it as
     * inflated.
     */
    @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        ViewUtil.setBackground(popup, loadedImage);
    }

    @Override public void onLoadingCancelled(String imageUri, View view) {

    }
}
