/*
 * Keeps one query loader for open challenges, created in init and returned by onCreateLoader for
 * any id and args, so reload forces the same loader the LoaderManager runs. Results reach the
 * listener through BaseLoader.
 */
package nl.melvizo.kvw.app.database.loader.challenge;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;

import java.util.List;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.connector.challenge.ChallengeConnector;
import nl.melvizo.kvw.app.database.loader.base.BaseLoader;
import nl.melvizo.kvw.app.database.loader.base.OrmLitePreparedQueryLoader;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipantStatus;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.RootContext;

/**
 * Loads open challenges that are not completed. Each load prepares the query anew, for the
 * current user and time.
 */
@EBean
public class ChallengeOpenListLoader extends BaseLoader<List<Challenge>> {

    @RootContext
    Activity context;

    @Bean
    ChallengeConnector challengeConnector;

    @OrmLiteDao(helper = AppDatabase.class)
    BaseDao<Challenge, Long> dao;

    private OrmLitePreparedQueryLoader<Challenge, Long> loader;

    @AfterInject
    public void init() {
        // context and dao are passed here once, so assigning those fields later does not change
        // this loader.
        loader = new OrmLitePreparedQueryLoader<Challenge, Long>(context, dao, null) {
            @Override
            public List<Challenge> loadInBackground() {
                // The query is set on every background load, before super.loadInBackground runs,
                // with completion fixed to false and status Open.
                setPreparedQuery(challengeConnector.getChallengesQueryWithStatus(false, ChallengeParticipantStatus.Open));
                return super.loadInBackground();
            }
        };
    }

    @Override
    public Loader<List<Challenge>> onCreateLoader(int id, Bundle args) {
        return loader;
    }

    /**
     * Only a false isCompleted forces a load and true does nothing, matching the query, which
     * always asks for not-completed challenges. init must have run first, since loader is null
     * until then.
     */
    public void reload(boolean isCompleted) {
        if (!isCompleted) {
            loader.forceLoad();
        }
    }
}
