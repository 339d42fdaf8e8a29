/*
 * Creates the single ChallengeConnector instance and wires it by hand. getInstance_ builds it
 * lazily from the application context, and init_ fills in the preference manager, the database
 * helper and the three DAOs before calling init.
 */
package nl.melvizo.kvw.app.database.connector.challenge;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.dao.ChallengeDaoImpl;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipant;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeQuestion;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengeConnector_ extends ChallengeConnector {

    private Context context_;
    private static ChallengeConnector_ instance_;
    private AppDatabase appDatabase_;

    private ChallengeConnector_(Context context) {
        context_ = context;
    }

    /**
     * Keeping the application context means the long-lived singleton holds no activity. The
     * view-change notifier is set to null while the instance is built and restored afterwards.
     */
    public static ChallengeConnector_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ChallengeConnector_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * pref must be assigned before init runs, because init passes it to the challenge DAO. Each
     * DAO lookup has its own try: if one fails, that field stays null, the error is logged and the
     * other lookups still run.
     */
    private void init_() {
        pref = new PreferenceManager_(context_);
        appDatabase_ = OpenHelperManager.getHelper(context_, AppDatabase.class);
        try {
            dao = ((ChallengeDaoImpl) (appDatabase_.getDao(Challenge.class)));
        } catch (SQLException e) {
            Log.e("ChallengeConnector_", "Could not create DAO dao", e);
        }
        try {
            participantDao = ((BaseDao<ChallengeParticipant, Long> ) (appDatabase_.getDao(ChallengeParticipant.class)));
        } catch (SQLException e) {
            Log.e("ChallengeConnector_", "Could not create DAO participantDao", e);
        }
        try {
            challengeQuestionDao = ((BaseDao<ChallengeQuestion, Long> ) (appDatabase_.getDao(ChallengeQuestion.class)));
        } catch (SQLException e) {
            Log.e("ChallengeConnector_", "Could not create DAO challengeQuestionDao", e);
        }
        // Copies the stored application context into the injected context field, which the loaders
        // use.
        context = context_;
        init();
        init();
    }

}
