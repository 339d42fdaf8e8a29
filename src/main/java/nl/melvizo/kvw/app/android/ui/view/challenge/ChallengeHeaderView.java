/*
 * The header of a challenges screen, which lists open challenge invites. update copies the given
 * challenges into an internal list and rebuilds the list container, adding one ChallengeInviteView
 * per challenge, or shows the empty view when there are none. The caller toggles the header
 * container and a separate no-challenges view through setters. The view fields are assigned only
 * after the layout is inflated, so these methods must not run before that.
 */
package nl.melvizo.kvw.app.android.ui.view.challenge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_challenge_header)
public class ChallengeHeaderView extends FrameLayout {

    /**
     * Starts as an empty ArrayList. setOpenChallenges stores the caller's list by reference, so a
     * later update clears and refills that same list. If that list is null, update throws.
     */
    private List<Challenge> openChallenges;

    @ViewById(R.id.challenges_list_open)
    ViewGroup challengesList;

    @ViewById(R.id.container_header)
    View containerHeader;

    @ViewById(R.id.challenge_invites_empty)
    View emptyView;

    @ViewById(R.id.challenge_empty)
    View challengeEmptyView;

    public void setOpenChallenges(List<Challenge> openChallenges) {
        this.openChallenges = openChallenges;
    }

    public ChallengeHeaderView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        openChallenges = new ArrayList<>();
    }

    public void setContainerVisibility(boolean isVisible) {
        containerHeader.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setChallengeListIsEmpty(boolean isEmpty) {
        challengeEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    public void update(List<Challenge> challenges) {
        openChallenges.clear();
        openChallenges.addAll(challenges);
        updateViews();
    }

    private void updateViews() {
        // All invite views are dropped and rebuilt on every update, so no state from earlier
        // children survives.
        challengesList.removeAllViews();

        if (!openChallenges.isEmpty()) {
            emptyView.setVisibility(View.GONE);

            for (Challenge challenge : openChallenges) {
                ChallengeInviteView challengeInviteView = ChallengeInviteView_.build(getContext());
                challengeInviteView.bind(challenge);
                challengesList.addView(challengeInviteView);
            }
        }
        else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
