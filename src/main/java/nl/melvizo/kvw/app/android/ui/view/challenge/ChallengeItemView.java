/*
 * The shared contract for views that display a single Challenge through bind.
 */
package nl.melvizo.kvw.app.android.ui.view.challenge;

import nl.melvizo.kvw.app.database.model.challenge.Challenge;

public interface ChallengeItemView {

    void bind(Challenge challenge);
}
