/*
 * Builds a ready ChallengeOpenListLoader from a Context: init_ fills the connector, the Challenge
 * dao and the Activity context, then calls init. rebind reruns init_ with a new Context.
 */
package nl.melvizo.kvw.app.database.loader.challenge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.connector.challenge.ChallengeConnector_;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;

public final class ChallengeOpenListLoader_
        extends ChallengeOpenListLoader
{

    private Context context_;

    private AppDatabase appDatabase_;

    private ChallengeOpenListLoader_(Context context) {
        context_ = context;
        init_();
    }

    public static ChallengeOpenListLoader_ getInstance_(Context context) {
        return new ChallengeOpenListLoader_(context);
    }

    private void init_() {
        challengeConnector = ChallengeConnector_.getInstance_(context_);
        appDatabase_ = OpenHelperManager.getHelper(context_, AppDatabase.class);
        try {
            dao = ((BaseDao) appDatabase_.getDao(Challenge.class));
        } catch (SQLException e) {
            Log.e("ChallengeOpenListLoader_", "Could not create DAO dao", e);
        }
        // A non-Activity Context only logs a warning; context keeps its earlier value, null on
        // first construction, and init still runs with that value.
        if (context_ instanceof Activity) {
            context = ((Activity) context_);
        } else {
            Log.w("ChallengeOpenListLoader_", ("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        init();
    }

    /**
     * Going through init_ again also makes init replace the loader, so reload afterwards forces
     * the new one, not a loader handed out before.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
