/*
 * Tests QuizQuestionConnector against a fresh database for each test, from DatabaseRule. The first
 * test loads the mock questions from a raw resource and checks that each stored question has two
 * answers whose incorrect answer is not marked correct. It then checks that a question with three
 * answers is refused and that deleteMockQuestions keeps only the question added by the test. The
 * second test checks that the question query, given a question's local id, leaves out that
 * question and any deleted question.
 */
package nl.melvizo.kvw.app.database.connector.quiz;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.database.DatabaseRule;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;
import nl.melvizo.kvw.app.network.model.quiz.QuizQuestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class QuizQuestionConnectorTest {

    @Rule
    public DatabaseRule db = new DatabaseRule(QuizQuestionConnector_.class);

    private final Gson gson = new Gson();

    /**
     * Gson parses the lenient JSON with unquoted keys and values used in these tests.
     */
    private QuizQuestion question(String json) {
        return gson.fromJson(json, QuizQuestion.class);
    }

    private static List<Long> externalIds(List<QuizQuestion> questions) {
        List<Long> ids = new ArrayList<>();
        for (QuizQuestion question : questions) {
            ids.add(question.getExternalId());
        }
        return ids;
    }

    @Test
    public void questionsNeedTwoAnswersAndMockOnesAreDeletedAsMock() throws Exception {
        QuizQuestionConnector connector = QuizQuestionConnector_.getInstance_(RuntimeEnvironment.getApplication());
        QuizQuestions mock = gson.fromJson(new InputStreamReader(
                RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.mock_data)), QuizQuestions.class);
        for (QuizQuestion question : mock.getQuestions()) {
            connector.getDao().create(question);
        }
        for (QuizQuestion stored : connector.getDao().queryForAll()) {
            // Each stored question has exactly two answers, and the one returned as incorrect is
            // not marked correct.
            assertEquals(2, stored.getForeignAnswers().size());
            assertFalse(stored.getIncorrectAnswer().isCorrect());
        }

        try {
            connector.getDao().create(question("{id:5,answers:[{type:CORRECT},{},{}]}"));
            fail("three answers");
        } catch (SQLException expected) {
            // rolled back below
        }
        // Question 6 sets deleted:false; unlike the mock questions, it stays after
        // deleteMockQuestions.
        connector.getDao().create(question("{id:6,deleted:false,answers:[{type:CORRECT},{type:INCORRECT}]}"));
        // Four rows: the mock questions plus question 6, with no row left behind by the refused
        // three-answer question.
        assertEquals(4, connector.getDao().countOf());

        connector.deleteMockQuestions();
        assertEquals(Collections.singletonList(6L), externalIds(connector.getDao().queryForAll()));
    }

    @Test
    public void questionQueryLeavesOutDeletedAndLastAnsweredQuestions() throws Exception {
        QuizQuestionConnector connector = QuizQuestionConnector_.getInstance_(RuntimeEnvironment.getApplication());
        // Questions 1 and 2 are both answered and question 3 is deleted.
        List<QuizQuestion> questions = Arrays.asList(
                question("{id:1,deleted:false,isAnswered:true,answers:[{},{}]}"),
                question("{id:2,deleted:false,isAnswered:true,answers:[{},{}]}"),
                question("{id:3,deleted:true,answers:[{},{}]}"));
        for (QuizQuestion question : questions) {
            connector.getDao().create(question);
        }
        // The query gets the local id of question 1. Only question 2 comes back: question 1 is
        // left out as the last answered one and question 3 as deleted, while being answered alone
        // does not exclude question 2.
        assertEquals(Collections.singletonList(2L),
                externalIds(connector.getDao().query(connector.getQuizQuestionQuery(questions.get(0).get_id()))));
    }
}
