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
 * Loads accepted challenges filtered by completion state. One loader instance is kept and reused
 * for every query change.
 */
@EBean
public class ChallengeListLoader extends BaseLoader<List<Challenge>> {

    private static final String TAG = ChallengeListLoader.class.getSimpleName();

    @RootContext
    Activity context;

    @Bean
    ChallengeConnector challengeConnector;

    @OrmLiteDao(helper = AppDatabase.class)
    BaseDao<Challenge, Long> dao;

    private OrmLitePreparedQueryLoader<Challenge, Long> loader;

    private volatile boolean isCompleted;

    /**
     * Runs after injection, so context, dao and challengeConnector are already set. It starts with
     * the not-completed query, which each load prepares anew for the current user and time.
     */
    @AfterInject
    public void init() {
        loader = new OrmLitePreparedQueryLoader<Challenge, Long>(context, dao, null) {
            @Override
            public List<Challenge> loadInBackground() {
                setPreparedQuery(challengeConnector.getChallengesQueryWithStatus(isCompleted, ChallengeParticipantStatus.Accepted));
                return super.loadInBackground();
            }
        };
    }

    @Override
    public Loader<List<Challenge>> onCreateLoader(int id, Bundle args) {
        // Always returns the same instance, so setQuery changes reach the loader the LoaderManager
        // holds.
        return loader;
    }

    /**
     * Swaps the completion state, then forces a load. This may only be called after init has
     * created the loader.
     */
    public void setQuery(boolean isCompleted) {
        this.isCompleted = isCompleted;
        loader.forceLoad();
    }
}
