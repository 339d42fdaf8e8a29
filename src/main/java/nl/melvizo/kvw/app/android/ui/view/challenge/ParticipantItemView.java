/*
 * The contract for views that show one ChallengeParticipant, with its list position passed to
 * bind.
 */
package nl.melvizo.kvw.app.android.ui.view.challenge;

import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipant;

public interface ParticipantItemView {

    void bind(ChallengeParticipant participant, int position);
}
