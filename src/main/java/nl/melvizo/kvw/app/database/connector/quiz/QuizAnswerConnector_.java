/*
 * Supplies the single QuizAnswerConnector instance: the first getInstance_ call constructs it,
 * runs init_ and stores it in a static field, and later calls return that stored object whatever
 * Context they pass. init_ gets the AppDatabase helper, fills the inherited dao with the
 * QuizAnswer DAO cast to BaseDao, and then calls init().
 */
package nl.melvizo.kvw.app.database.connector.quiz;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuizAnswerConnector_
    extends QuizAnswerConnector
{

    private Context context_;

    private QuizAnswerConnector_(Context context) {
        context_ = context;
    }

    public static QuizAnswerConnector_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared while the bean is constructed and the previous one is
            // reinstated afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored so the singleton does not keep a shorter-lived
            // context alive.
            instance_ = new QuizAnswerConnector_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static QuizAnswerConnector_ instance_;
    private AppDatabase appDatabase_;

    private void init_() {
        appDatabase_ = OpenHelperManager.getHelper(context_, AppDatabase.class);
        try {
            // A DAO creation failure is only logged; dao remains null and init() runs anyway.
            dao = ((BaseDao<QuizAnswer, Long> ) appDatabase_.getDao(QuizAnswer.class));
        } catch (SQLException e) {
            Log.e("QuizAnswerConnector_", "Could not create DAO dao", e);
        }
        init();
    }

}
