/*
 * A row for one pending challenge invite, showing its title and participant count, with accept and
 * decline buttons. Both buttons go through setChallengeStatus. It reloads the challenge, saves the
 * local participant's new status and the challenge, opens the start screen on acceptance, and
 * starts SetChallengeStatusJob as a service. bind must run before either button is pressed,
 * because the handlers use the stored challenge.
 */
package nl.melvizo.kvw.app.android.ui.view.challenge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.sql.SQLException;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.challenge.SetChallengeStatusJob;
import nl.melvizo.kvw.app.android.ui.activity.challenge.ChallengeStartActivity_;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipantStatus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import timber.log.Timber;

@EViewGroup(R.layout.view_challenge_invite)
public class ChallengeInviteView extends LinearLayout implements ChallengeItemView {

    private final static String TAG = ChallengeInviteView.class.getSimpleName();

    @ViewById(R.id.challenge_participant_count)
    TextView participantCount;

    @ViewById(R.id.challenge_title)
    TextView challengeTitle;

    @ViewById(R.id.challenge_accept)
    View acceptBtn;

    @ViewById(R.id.challenge_decline)
    View declineBtn;

    private Challenge challenge;

    public ChallengeInviteView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override public void bind(Challenge challenge) {
        this.challenge = challenge;

        challengeTitle.setText(challenge.getTitle());
        // The count is the size of the participants collection, formatted into the
        // challenge_participants string.
        participantCount.setText(getResources()
                .getString(R.string.challenge_participants, challenge.getParticipantsList().size()));
    }

    @Click(R.id.challenge_accept)
    public void accept() {
        setChallengeStatus(ChallengeParticipantStatus.Accepted);
    }

    @Click(R.id.challenge_decline)
    public void decline() {
        setChallengeStatus(ChallengeParticipantStatus.Declined);
    }

    private void setChallengeStatus(ChallengeParticipantStatus status) {
        try {
            // Reloads the challenge before writing, so the local participant reflects the stored
            // data.
            challenge.refresh();
            challenge.getLocal().setStatus(status);
            challenge.getLocal().update();
            challenge.update();

            // The start screen opens only if every database write succeeded, because an
            // SQLException skips past this step.
            if (status == ChallengeParticipantStatus.Accepted) {
                ChallengeStartActivity_.intent(getContext()).challengeId(challenge.getChallengeId()).start();
            }
        }
        catch (SQLException e) {
            Timber.e(e, TAG);
        }

        // Sits outside the try block, so the job service starts even when the database update
        // failed and was only logged.
        getContext().startService(SetChallengeStatusJob.newInstance(getContext(), challenge, status));
    }
}
