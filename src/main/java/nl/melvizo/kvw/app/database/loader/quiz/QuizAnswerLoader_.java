/*
 * Fills a QuizAnswerLoader's inherited quiz manager and activity fields from a Context; the
 * constructor and rebind both run init_, which sets the activity only when the Context is one.
 */
package nl.melvizo.kvw.app.database.loader.quiz;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import nl.melvizo.kvw.app.android.manager.QuizManager_;

/**
 * Wires the quiz manager and the activity from a Context. Instances come only from getInstance_.
 */
public final class QuizAnswerLoader_
        extends QuizAnswerLoader
{

    private Context context_;

    private QuizAnswerLoader_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a fresh instance per call and runs init_ through the constructor, so the quiz
     * manager is fetched before the caller sees the object.
     */
    public static QuizAnswerLoader_ getInstance_(Context context) {
        return new QuizAnswerLoader_(context);
    }

    private void init_() {
        quizManager = QuizManager_.getInstance_(context_);
        if (context_ instanceof Activity) {
            context = ((Activity) context_);
        } else {
            Log.w("QuizAnswerLoader_", ("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
