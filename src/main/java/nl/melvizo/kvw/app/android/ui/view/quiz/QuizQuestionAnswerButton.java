/*
 * A Button that shows the text of one quiz answer and, when clicked, passes that answer to an
 * AnswerButtonListener. The button becomes its own click listener only in bind, so clicks before
 * bind report nothing from here.
 */
package nl.melvizo.kvw.app.android.ui.view.quiz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import nl.melvizo.kvw.app.android.ui.interfaces.AnswerButtonListener;
import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;

public class QuizQuestionAnswerButton extends Button implements OnClickListener {
    
    public AnswerButtonListener answerButtonListener;
    public QuizAnswer quizAnswer;
    
    public void setAnswerButtonListener(AnswerButtonListener answerButtonListener) {
        this.answerButtonListener = answerButtonListener;
    }

    public QuizQuestionAnswerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Stores the answer that onClick reports, shows its text and turns on click handling.
     */
    public void bind(QuizAnswer quizAnswer){
        this.quizAnswer = quizAnswer;
        setText(quizAnswer.getAnswer());
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When no listener has been set, the click is ignored.
        if (answerButtonListener != null){
            answerButtonListener.onAnswerClicked(quizAnswer);
        }
    }
    
}
