/*
 * Loader callbacks that load one quiz answer by its id through QuizManager. Callers store the id
 * with setAnswerId before the loader is created.
 */
package nl.melvizo.kvw.app.database.loader.quiz;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;

import nl.melvizo.kvw.app.android.manager.QuizManager;
import nl.melvizo.kvw.app.database.loader.base.BaseLoader;
import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class QuizAnswerLoader extends BaseLoader<QuizAnswer> {

    @RootContext
    Activity context;

    @Bean
    QuizManager quizManager;

    private long answerId;

    public void setAnswerId(final long answerId) {
        this.answerId = answerId;
    }

    @Override
    public Loader<QuizAnswer> onCreateLoader(final int id, final Bundle args) {
        // answerId is read only here, when the loader is created, and passed by value. If it was
        // never set, it is 0. The id and args parameters are ignored.
        return quizManager.getAnswerLoader(answerId);
    }
}
