/*
 * Tests ChallengeDaoImpl.createAll, which returns the number of challenges newly stored. A new
 * challenge is stored only with participants and questions. It links only questions that exist
 * locally, and it finds its owner by created_by and its local participant by the user id from
 * preferences. A challenge with a known server id gets its fields and participants replaced but
 * keeps its questions. Its local participant becomes Completed once every question is answered.
 * Incoming data without participants changes nothing.
 */
package nl.melvizo.kvw.app.database.dao;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.database.DatabaseRule;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipant;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipantStatus;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeQuestion;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChallengeDaoImplTest {

    @Rule
    public DatabaseRule db = new DatabaseRule();

    private final Gson gson = new Gson();

    private Challenge challenge(String json) {
        return gson.fromJson(json, Challenge.class);
    }

    @Test
    public void createOrUpdateNeedsParticipantsAndQuestionsAndReplacesOnlyParticipants() throws Exception {
        // The DAO finds the local participant through this preference, set to user 5.
        PreferenceManager_ pref = new PreferenceManager_(RuntimeEnvironment.getApplication());
        pref.userId().put(5L);
        QuizQuestionDaoImpl questions = db.helper.getDao(QuizQuestion.class);
        // Only questions 11 and 12 exist locally; question 99 does not.
        for (long id : new long[]{11, 12}) {
            questions.create(gson.fromJson("{id:" + id + ",answers:[{type:CORRECT},{type:INCORRECT}]}", QuizQuestion.class));
        }
        ChallengeDaoImpl dao = db.helper.getDao(Challenge.class);
        dao.setPref(pref);

        // New: stored with the locally known questions; without participants or questions nothing
        // is stored.
        assertEquals(1, dao.createAll(Arrays.asList(
                challenge("{id:1,title:A,created_by:6,questions:[11,12,99],"
                        + "participants:[{user_id:5,status:Accepted},{user_id:6,status:Accepted}]}"),
                challenge("{id:2,created_by:6,questions:[11],participants:[]}"),
                challenge("{id:3,created_by:6,questions:[],participants:[{user_id:5}]}"))));
        // Only challenge 1 is stored: challenge 2 has an empty participant list and challenge 3 an
        // empty question list.
        assertEquals(1, dao.countOf());
        Challenge stored = dao.queryForAll().get(0);
        // Two questions out of [11, 12, 99], because question 99 is not in the database.
        assertEquals(2, stored.getQuestionsList().size());
        // The owner is the participant whose user id equals created_by (6).
        assertEquals(6, stored.getOwner().getUserId());
        // The local participant is user 5, the id set in the preferences.
        assertEquals(5, stored.getLocal().getUserId());

        // Existing (same server id): participants replaced, questions kept, the local participant
        // marked completed once every question is answered.
        for (ChallengeQuestion question : stored.getQuestionsList()) {
            // update writes the answered flag back to the database, where the DAO reads it during
            // the next createAll.
            question.setAnswered(true);
            question.update();
        }
        // Returns 0 because challenge 1 already exists. Its stored questions stay at two, although
        // the incoming data lists only question 11.
        assertEquals(0, dao.createAll(Collections.singletonList(
                challenge("{id:1,title:B,created_by:6,questions:[11],participants:[{user_id:5,status:Accepted}]}"))));
        stored = dao.queryForAll().get(0);
        assertEquals("B", stored.getTitle());
        assertEquals(2, stored.getQuestionsList().size());
        // One participant row: the two earlier participants were replaced by the single incoming
        // one.
        assertEquals(1, db.helper.getDao(ChallengeParticipant.class).countOf());
        // Completed although the incoming status is Accepted, because both kept questions are
        // answered.
        assertEquals(ChallengeParticipantStatus.Completed, stored.getLocal().getStatus());

        // Existing, but the incoming data has no participants: nothing of the update is kept.
        assertEquals(0, dao.createAll(Collections.singletonList(challenge("{id:1,title:C,created_by:6}"))));
        // The title stays "B"; the update to "C" came without participants and was not kept.
        assertEquals("B", dao.queryForAll().get(0).getTitle());
        assertEquals(1, db.helper.getDao(ChallengeParticipant.class).countOf());
    }
}
