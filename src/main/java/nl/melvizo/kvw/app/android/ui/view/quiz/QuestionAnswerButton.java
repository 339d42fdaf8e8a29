/*
 * The answer button that QuestionAnswersView builds through the generated
 * QuestionAnswerButton_.build, styled by the newQuestionAnswerButtonStyle theme attribute.
 */
package nl.melvizo.kvw.app.android.ui.view.quiz;

import android.content.Context;

import nl.melvizo.kvw.R;

import org.androidannotations.annotations.EView;

@EView public class QuestionAnswerButton extends QuizQuestionAnswerButton
{
    public QuestionAnswerButton( Context context )
    {
        super( context, null, R.attr.newQuestionAnswerButtonStyle );
    }
}
