/*
 * Builds one QuestionAnswerButton for each answer of a quiz question and hands every button the
 * same listener. After each measure pass, it runs ViewUtil over the children to give the buttons a
 * common width. bind has to run before any click can reach the listener.
 */
package nl.melvizo.kvw.app.android.ui.view.quiz;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Collection;
import java.util.Iterator;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.interfaces.AnswerButtonListener;
import nl.melvizo.kvw.app.android.utility.ViewUtil;
import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;

public class QuestionAnswersView extends LinearLayout
{
           
    /**
     * Kept so bindAnswers can give it to each button it creates.
     */
    private AnswerButtonListener answerButtonListener;
    
    public QuestionAnswersView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void bind(QuizQuestion question, AnswerButtonListener answerButtonListener){
        this.answerButtonListener = answerButtonListener;
        bindAnswers(question.getForeignAnswers());
    }

    private void bindAnswers(final Collection<QuizAnswer> answers) {
        // A null or empty answer collection returns before removeAllViews, so any buttons from an
        // earlier bind stay on screen.
        if (answers == null || answers.isEmpty()){
            return;
        }
        
        // Clears the earlier buttons so that binding again does not add a second set.
        removeAllViews();
        Iterator<QuizAnswer> iterator = answers.iterator();
        while (iterator.hasNext()) {
            QuizAnswer quizAnswer = iterator.next();
            QuestionAnswerButton quizButton = QuestionAnswerButton_.build(getContext());
            quizButton.bind(quizAnswer);
            quizButton.setAnswerButtonListener(answerButtonListener);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Every button except the last gets the separator margin below it. With three answers,
            // two margins are added and none follows the last button.
            if (iterator.hasNext()) {
                layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.margin_separator);
            }
            quizButton.setLayoutParams(layoutParams);
            addView(quizButton);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ViewUtil is called after super.onMeasure so the children already have measured sizes to
        // work from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int maxWidth = ViewUtil.getMaxWidthOfChildren(this);
        ViewUtil.setWidthOnChildren(this, maxWidth);
    };

}
