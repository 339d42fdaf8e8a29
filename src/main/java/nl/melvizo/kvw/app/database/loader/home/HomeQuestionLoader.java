/*
 * Supplies the question loader from QuizManager, keyed on the previously answered question stored
 * in preferences, so each finished load delivers one QuizQuestion.
 */
package nl.melvizo.kvw.app.database.loader.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;

import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.manager.QuizManager;
import nl.melvizo.kvw.app.database.loader.base.BaseLoader;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class HomeQuestionLoader extends BaseLoader<QuizQuestion> {

    @RootContext
    Activity context;

    @Pref
    PreferenceManager_ pref;

    @Bean
    QuizManager quizManager;

    @Override
    public Loader<QuizQuestion> onCreateLoader(int id, Bundle args) {
        // The stored value is read at the moment the loader is created and passed to QuizManager
        // as it is then.
        return quizManager.getQuestionLoader(pref.previousAnsweredQuestion().get());
    }
}
