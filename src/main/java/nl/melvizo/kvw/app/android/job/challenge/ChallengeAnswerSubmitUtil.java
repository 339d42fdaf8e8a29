package nl.melvizo.kvw.app.android.job.challenge;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import nl.melvizo.kvw.app.android.job.exception.IncompleteChallengeQuestionException;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeQuestion;
import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.model.challenge.ChallengeAnswer;

import timber.log.Timber;

public class ChallengeAnswerSubmitUtil {

    /**
     * Builds one ChallengeAnswer from the question and sends it as a one-element list. A null
     * question does nothing. Exceptions from the API call are not caught here and reach the
     * caller.
     */
    public static void submitQuestion(ChallengeQuestion question) throws Exception {
        if (question != null) {
            long challengeId = question.getChallenge().getChallengeId();

            long quizQuestionId = question.getQuizQuestion().getExternalId();

            // Integer division truncates, so a stored duration of 4500 is sent as 4 and 999 as 0;
            // a null duration is sent as 0.
            Long duration = question.getDuration() != null ? question.getDuration().longValue() / 1000L : 0L;

            long quizAnswerId;

            // if correct or incorrect answer, answer exists here
            if (question.getQuizAnswer() != null) {
                quizAnswerId = question.getQuizAnswer().getExternalId();
            } else {
                // else it's left blank and incorrect answer is searched
                QuizAnswer answer = question.getQuizQuestion().getIncorrectAnswer();
                if (answer != null) {
                    quizAnswerId = answer.getExternalId();
                } else {
                    throw new IncompleteChallengeQuestionException();
                }
            }

            // create challengeAnswer
            ChallengeAnswer challengeAnswer = new ChallengeAnswer(challengeId, quizQuestionId, quizAnswerId, duration);

            // put answer in list
            ArrayList<ChallengeAnswer> answers = new ArrayList<>();
            answers.add(challengeAnswer);

            Timber.v("Submitting answer with challengeId %d, quizQuestionId %d, quizAnswerId %d, duration %d", challengeId, quizQuestionId, quizAnswerId, duration);

            // submit answer
            List<Integer> responses = AppApi.instance.getChallengeService().answers(answers);

            // set submitted to true
            if (responses != null) {
                setQuestionAsSubmitted(question);
            }
        }
    }

    /**
     * Marks the question as submitted and saves it. An SQLException is only logged, so the stored
     * row can stay unsubmitted and be sent again later.
     */
    public static void setQuestionAsSubmitted(ChallengeQuestion question) {
        try {
            question.setSubmitted(true);
            question.update();
        } catch (SQLException e) {
            Timber.e(e, "Could not set question as submitted");
        }
    }
}
