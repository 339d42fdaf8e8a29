/*
 * An answer button that reuses QuizQuestionAnswerButton's binding and click reporting, and takes
 * its look from the homeAnswerButtonStyle theme attribute.
 */
package nl.melvizo.kvw.app.android.ui.view.quiz;

import android.content.Context;

import nl.melvizo.kvw.R;

import org.androidannotations.annotations.EView;

@EView public class HomeQuizAnswerButton extends QuizQuestionAnswerButton
{

    public HomeQuizAnswerButton( Context context )
    {
        super( context, null, R.attr.homeAnswerButtonStyle );
    }

}
