/*
 * A list item for one challenge, showing its title, participant count, owner nickname, and either
 * the time left or the local user's result. bind hides time, medal and rank, then shows one of
 * them. It shows the result when the challenge is completed or its created time lies in the
 * future, and the countdown otherwise. Rank is the local participant's 1-based position in the
 * participants collection, with medals for the top three. The countdown runs to 24 hours after the
 * created time.
 */
package nl.melvizo.kvw.app.android.ui.view.challenge;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.ForeignCollection;

import java.util.Date;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipant;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_challenge_item)
public class ChallengeView extends LinearLayout implements ChallengeItemView {

    @ViewById(R.id.challenge_time)
    TextView challengeTime;

    @ViewById(R.id.challenge_owner)
    TextView challengeOwner;

    @ViewById(R.id.challenge_title)
    TextView challengeTitle;

    @ViewById(R.id.challenge_medal)
    ImageView resultMedal;

    @ViewById(R.id.challenge_rank)
    TextView challengeRank;

    @ViewById(R.id.challenge_participant_count)
    TextView participantsCount;

    /**
     * Resolved once in the constructor, so bind does not look the colors up on every call.
     */
    private final int colorGreen;
    private final int colorOrange;

    private Challenge challenge;

    public ChallengeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        colorGreen = ContextCompat.getColor(context, R.color.green);
        colorOrange = ContextCompat.getColor(context, R.color.orange);
    }

    @Override public void bind(Challenge challenge) {
        this.challenge = challenge;

        challengeTitle.setText(challenge.getTitle());

        participantsCount.setText(Integer.toString(challenge.getParticipantsList().size()));

        ChallengeParticipant owner = challenge.getOwner();
        if (owner != null) {
            challengeOwner.setText(owner.getNickname());
        }

        // Reset first so that a repeated bind does not leave a field from an earlier challenge
        // visible. setResult and setTime each make at most one of these fields visible again.
        challengeTime.setVisibility(GONE);
        resultMedal.setVisibility(GONE);
        challengeRank.setVisibility(GONE);

        // A null created date on an incomplete challenge goes to setTime, which then shows
        // nothing.
        if (challenge.getCompleted() || (challenge.getCreated() != null && new Date().before(challenge.getCreated()))) {
            setResult();
        }
        else {
            setTime();
        }
    }

    private void setResult() {
        ChallengeParticipant participant = challenge.getLocal();
        ForeignCollection<ChallengeParticipant> participants = challenge.getParticipantsList();

        // -1 means not found. It stays -1 when there is no local participant, when the participant
        // list is empty, or when the local user id is not in the list, and then neither medal nor
        // rank is shown.
        int rank = -1;

        if (participant != null && participants != null && !participants.isEmpty()) {
            int position = 1;
            // Position follows the collection's iteration order. Example: the local user found
            // third gives rank 3 and the bronze medal.
            for (ChallengeParticipant p: participants) {
                if (p.getUserId() == participant.getUserId()) {
                    rank = position;
                    break;
                }
                position++;
            }
        }

        int medalRes = 0;
        if (rank == 1) {
            medalRes = R.drawable.gold;
        }
        else if (rank == 2) {
            medalRes = R.drawable.silver;
        }
        else if (rank == 3) {
            medalRes = R.drawable.bronze;
        }

        if (medalRes != 0) { // show medal
            resultMedal.setImageResource(medalRes);
            resultMedal.setVisibility(VISIBLE);
        }
        else if (rank > 0) { // show rank
            challengeRank.setText(Integer.toString(rank));
            challengeRank.setVisibility(VISIBLE);
        }
    }

    private void setTime() {
        if (challenge.getCreated() != null) {
            Date createdTime = challenge.getCreated();

            // The deadline is the created time plus one day.
            long end = createdTime.getTime() + DateUtils.DAY_IN_MILLIS;
            long now = System.currentTimeMillis();
            long millis = end - now;
            if (millis > 0) {
                // Example: 21 h 30 min left gives minutes 1290, hours 21 and mins 30, shown
                // through time_remaining_hours in green. 50 min left gives hours 0 and the minutes
                // plural in orange.
                long minutes = millis / DateUtils.MINUTE_IN_MILLIS,
                        hours = minutes / 60,
                        mins = minutes % 60;

                String time;
                if (hours == 0) {
                    time = getResources().getQuantityString(R.plurals.time_remaining_minutes, (int) mins,
                            (int) mins);
                }
                else {
                    time = getResources().getString(R.string.time_remaining_hours, hours);
                }

                challengeTime.setText(getResources().getString(R.string.over) + " " + time);
                // Less than 4 hours left (hours 0 to 3) is shown in orange; 4 hours or more is
                // shown in green.
                if (hours < 4) {
                    challengeTime.setTextColor(colorOrange);
                }
                else {
                    challengeTime.setTextColor(colorGreen);
                }
            }
            else {
                // Once the deadline has passed, the expired text replaces the countdown.
                challengeTime.setText(R.string.challenge_expired);
            }
            challengeTime.setVisibility(VISIBLE);
        }
    }
}
