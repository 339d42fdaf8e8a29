/*
 * Holds the one QuizQuestionConnector instance, built lazily by getInstance_ and cached statically
 * so every later call returns it, whatever Context is passed. Construction stores the application
 * context, then init_ fetches the AppDatabase helper via OpenHelperManager, casts the QuizQuestion
 * DAO into the inherited dao field and finally calls init().
 */
package nl.melvizo.kvw.app.database.connector.quiz;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.dao.QuizQuestionDaoImpl;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuizQuestionConnector_
    extends QuizQuestionConnector
{

    private Context context_;

    private QuizQuestionConnector_(Context context) {
        context_ = context;
    }

    public static QuizQuestionConnector_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier in effect is replaced with null during construction and put back once
            // init_ finishes.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeping the application context stops the singleton from holding a component's
            // context.
            instance_ = new QuizQuestionConnector_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static QuizQuestionConnector_ instance_;
    private AppDatabase appDatabase_;

    private void init_() {
        appDatabase_ = OpenHelperManager.getHelper(context_, AppDatabase.class);
        try {
            // If the DAO lookup throws, the error is logged, dao stays null and init() still runs.
            dao = ((QuizQuestionDaoImpl) appDatabase_.getDao(QuizQuestion.class));
        } catch (SQLException e) {
            Log.e("QuizQuestionConnector_", "Could not create DAO dao", e);
        }
        init();
    }

}
