package nl.melvizo.kvw.app.android.ui.interfaces;

import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;

/**
 * Told when an answer button of a quiz question is clicked.
 */
public interface AnswerButtonListener {

    void onAnswerClicked(QuizAnswer quizAnswer);
}
