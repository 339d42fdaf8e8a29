/*
 * Checks the quiz jobs. GetQuestionsJob has to store questions with their answers, save the server
 * time in preferences, and remove mock questions loaded earlier. MarkQuestionAnsweredJob has to
 * flag one question and record its local id in preferences.
 */
package nl.melvizo.kvw.app.android.job.quiz;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.android.manager.QuizManager_;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;
import nl.melvizo.kvw.app.network.AppApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuizJobsTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void getQuestionsJobStoresQuestionsKeepsTheCursorAndDropsTheMockQuestions() throws Exception {
        // Seeds the database with the questions from the mock service and marks them loaded, so
        // the job has mock data it must delete.
        QuizManager_.getInstance_(rule.app).insertAll(AppApi.instance.getQuizMockService(rule.app).questions("").getQuestions());
        rule.pref.loadedMockData().put(true);

        rule.run(GetQuestionsJob.newInstance(rule.app));

        // Six rows are left after the fetch, so the seeded mock questions did not stay next to the
        // server's questions.
        assertEquals(6, rule.dao(QuizQuestion.class).countOf());
        QuizQuestion question = rule.dao(QuizQuestion.class).queryForEq("externalId", 101L).get(0);
        assertEquals(201, question.getFragmentId());
        assertEquals(2, question.getForeignAnswers().size());
        // Question 101 carries two answers, and its incorrect one is answer 1012. It belongs to
        // fragment 201.
        assertEquals(1012, question.getIncorrectAnswer().getExternalId());
        // A non-empty serverTimeQuizQuestion is the cursor the job keeps for its next fetch.
        assertFalse(rule.pref.serverTimeQuizQuestion().get().isEmpty());
        assertTrue(rule.pref.deletedMockData().get());
    }

    @Test
    public void markQuestionAnsweredJobMarksTheQuestionAndRemembersIt() throws Exception {
        rule.run(GetQuestionsJob.newInstance(rule.app));
        long id = rule.dao(QuizQuestion.class).queryForEq("externalId", 102L).get(0).get_id();

        rule.run(MarkQuestionAnsweredJob.newInstance(rule.app, id));

        assertTrue(rule.dao(QuizQuestion.class).queryForId(id).getIsAnswered());
        // Preferences keep the local _id of the question, not its external id 102.
        assertEquals(id, (long) rule.pref.previousAnsweredQuestion().get());
    }
}
