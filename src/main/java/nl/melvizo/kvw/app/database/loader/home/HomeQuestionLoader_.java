/*
 * Builds a ready HomeQuestionLoader from a Context: init_ makes a preferences object, gets
 * QuizManager for that Context and keeps the Context as the Activity when it is one. rebind reruns
 * init_, replacing both.
 */
package nl.melvizo.kvw.app.database.loader.home;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.manager.QuizManager_;

public final class HomeQuestionLoader_
        extends HomeQuestionLoader
{

    private Context context_;

    private HomeQuestionLoader_(Context context) {
        context_ = context;
        init_();
    }

    public static HomeQuestionLoader_ getInstance_(Context context) {
        return new HomeQuestionLoader_(context);
    }

    private void init_() {
        pref = new PreferenceManager_(context_);
        quizManager = QuizManager_.getInstance_(context_);
        // With a non-Activity Context only a warning is logged, and context keeps its earlier
        // value, null on first construction.
        if (context_ instanceof Activity) {
            context = ((Activity) context_);
        } else {
            Log.w("HomeQuestionLoader_", ("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
