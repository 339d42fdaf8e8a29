/*
 * Exercises the challenge jobs against the server that ServerRule provides. Each test checks both
 * the local database rows a job writes and the JSON the server ends up storing. Before each test
 * the signed-in user id is set to 1 and questions are fetched before challenges, so each challenge
 * question can link to a stored quiz question. The helpers look up a challenge by its external id,
 * mark one of challenge 601's questions answered, reread a question's submitted flag, and find
 * user 1's participant entry in the server's challenge list.
 */
package nl.melvizo.kvw.app.android.job.challenge;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.android.job.quiz.GetQuestionsJob;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipantStatus;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeQuestion;
import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.model.challenge.ChallengeAnswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChallengeJobsTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void signInAndSync() throws Exception {
        // User id 1 is the participant that serverParticipant looks for, so it has to be in
        // preferences before any job talks to the server.
        rule.pref.userId().put(1L);
        // Questions go first: GetChallengesJob links each challenge question to an already stored
        // quiz question, so fetching challenges first would leave those links empty.
        rule.run(GetQuestionsJob.newInstance(rule.app));
        rule.run(GetChallengesJob.newInstance(rule.app));
    }

    @Test
    public void getChallengesJobStoresChallengesWithParticipantsAndQuestions() throws Exception {
        // The fixture yields two challenges. 601 is owned by user 2 and already accepted locally,
        // with two participants and three questions. 602 is still open.
        assertEquals(2, rule.dao(Challenge.class).countOf());
        Challenge challenge = challenge(601);
        assertEquals(2, challenge.getParticipantsList().size());
        assertEquals(3, challenge.getQuestionsList().size());
        assertEquals(2, challenge.getOwner().getUserId());
        assertEquals(ChallengeParticipantStatus.Accepted, challenge.getLocal().getStatus());
        assertEquals(ChallengeParticipantStatus.Open, challenge(602).getLocal().getStatus());
    }

    @Test
    public void setChallengeStatusJobSendsTheStatus() throws Exception {
        rule.run(SetChallengeStatusJob.newInstance(rule.app, challenge(602), ChallengeParticipantStatus.Declined));
        // The status enum reaches the server as lowercase text, so Declined is stored as
        // "declined".
        assertEquals("declined", serverParticipant(602).get("status").getAsString());
        // Counting the exact request line checks that the job sent exactly one PUT for this
        // invite.
        assertEquals(1, Collections.frequency(rule.server.requests(), "PUT /invites/602/"));
    }

    @Test
    public void submitQuestionAnswerJobSendsTheAnswer() throws Exception {
        // Marks question 101 of challenge 601 answered with answer 1011 and a 4000 ms duration,
        // which the job then reads by local id.
        ChallengeQuestion question = answer(101, 1011L);

        rule.run(SubmitQuestionAnswerJob.newInstance(rule.app, question.get_id()));

        assertTrue(rule.dao(ChallengeQuestion.class).queryForId(question.get_id()).isSubmitted());
        // The participant's points rise to 10 on the server, which shows the answer was received
        // and scored.
        assertEquals(10, serverParticipant(601).get("points").getAsInt());
    }

    @Test
    public void submitAnswersJobSendsAnsweredQuestionsGivesUpRejectedOnesAndKeepsFailedOnes() throws Exception {
        // Sends an answer for question 101 straight through the API first, so the server already
        // holds one when the job sends its own copy. That copy is the rejected case.
        AppApi.instance.getChallengeService().answers(Collections.singletonList(new ChallengeAnswer(601L, 101L, 1011L, 3L)));
        ChallengeQuestion rejected = answer(101, 1011L);
        // A question marked answered with no answer chosen still has to be submitted by the job.
        ChallengeQuestion unanswered = answer(102, null);

        rule.run(SubmitAnswersJob.newInstance(rule.app));

        // Both the refused question and the unanswered one end up marked submitted, so neither is
        // sent again on the next run.
        assertTrue(submitted(rejected) && submitted(unanswered));
        // The stored answer at index 4 is the entry the job sent for the unanswered question. Its
        // answer value 1022 is the one the job filled in when no answer had been chosen.
        JsonElement sent = rule.server.store().getAsJsonArray("answers").get(4);
        assertEquals(1022, sent.getAsJsonObject().get("answer").getAsInt());

        ChallengeQuestion failed = answer(103, 1031L);
        // With the server stopped the request fails. The question must then stay unsubmitted so a
        // later run can still send it.
        rule.server.stop();
        rule.run(SubmitAnswersJob.newInstance(rule.app));
        assertFalse(submitted(failed));
    }

    private Challenge challenge(long id) throws Exception {
        // Takes the first row with this external challenge id. An id with no row throws
        // IndexOutOfBoundsException from get(0).
        return rule.dao(Challenge.class).queryForEq(Challenge.FIELD_CHALLENGE_ID, id).get(0);
    }

    /**
     * Marks the challenge question of the quiz question answered, with the answer of that id or
     * none.
     */
    private ChallengeQuestion answer(long quizQuestionId, Long answerId) throws Exception {
        for (ChallengeQuestion question : challenge(601).getQuestionsList()) {
            if (question.getQuizQuestion().getExternalId() == quizQuestionId) {
                question.setAnswered(true);
                // A fixed duration gives every marked question the same answer time for the job to
                // send.
                question.setDuration(4000L);
                if (answerId != null) {
                    // Answers are looked up by external id, so answerId must be one of the stored
                    // quiz answers, or get(0) throws.
                    question.setQuizAnswer(rule.dao(QuizAnswer.class).queryForEq("externalId", answerId).get(0));
                }
                // update() writes the flags back to the row. The jobs read from the database, not
                // from this object.
                question.update();
                return question;
            }
        }
        // Reaching here means challenge 601 has no question for that quiz question id.
        throw new AssertionError("no question " + quizQuestionId);
    }

    private boolean submitted(ChallengeQuestion question) throws Exception {
        // Rereads the row by its local id, because the job updated its own copy in the database,
        // not the object held by the test.
        return rule.dao(ChallengeQuestion.class).queryForId(question.get_id()).isSubmitted();
    }

    /**
     * Walks the server's stored challenges to the one with this id, then to its participant with
     * user_id 1. Fails the test if either is missing.
     */
    private JsonObject serverParticipant(long challengeId) {
        for (JsonElement challenge : rule.server.store().getAsJsonArray("challenges")) {
            if (challenge.getAsJsonObject().get("id").getAsLong() == challengeId) {
                for (JsonElement participant : challenge.getAsJsonObject().getAsJsonArray("participants")) {
                    if (participant.getAsJsonObject().get("user_id").getAsLong() == 1) {
                        return participant.getAsJsonObject();
                    }
                }
            }
        }
        throw new AssertionError("no participant");
    }
}
