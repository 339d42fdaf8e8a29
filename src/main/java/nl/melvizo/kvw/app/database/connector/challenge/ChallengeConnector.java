/*
 * Gives the rest of the app one shared access point to locally stored challenges, their
 * participant rows and their questions, through three ORMLite DAOs and a preference manager. Query
 * builders create ORMLite prepared queries; each logs any SQLException and returns null instead,
 * so callers and loaders must cope with a null query. The status query joins challenges to the
 * current user's participant row, whose user id comes from preferences. The item loaders wrap
 * single-row queries for the Android loader framework. init has to run after injection, because
 * the challenge DAO is given the preference manager there.
 */
package nl.melvizo.kvw.app.database.connector.challenge;

import android.content.Context;
import android.support.v4.content.Loader;
import android.text.format.DateUtils;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.connector.BaseConnector;
import nl.melvizo.kvw.app.database.dao.ChallengeDaoImpl;
import nl.melvizo.kvw.app.database.loader.base.OrmLitePreparedItemQueryLoader;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipant;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipantStatus;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeQuestion;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

import timber.log.Timber;

/**
 * Singleton scope, so every injection point shares this one connector and its DAOs.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ChallengeConnector extends BaseConnector<Challenge, Long> {
    private final static String TAG = ChallengeConnector.class.getSimpleName();

    /**
     * Typed as ChallengeDaoImpl rather than BaseDao so that init can call setPref on it.
     */
    @OrmLiteDao(helper = AppDatabase.class)
    ChallengeDaoImpl dao;

    @OrmLiteDao(helper = AppDatabase.class)
    BaseDao<ChallengeParticipant, Long> participantDao;

    @OrmLiteDao(helper = AppDatabase.class)
    BaseDao<ChallengeQuestion, Long> challengeQuestionDao;

    @RootContext
    Context context;

    @Pref
    PreferenceManager_ pref;

    @Override
    public ChallengeDaoImpl getDao() {
        return dao;
    }

    public BaseDao<ChallengeParticipant, Long> getParticipantDao() {
        return participantDao;
    }

    public BaseDao<ChallengeQuestion, Long> getChallengeQuestionDao() {
        return challengeQuestionDao;
    }

    /**
     * Runs once all fields are injected, so pref is already set when it is handed to the challenge
     * DAO.
     */
    @Override
    @AfterInject
    public void init() {
        dao.setPref(pref);
    }

    /**
     * With isCompleted true, this matches the user's Completed participant rows at any date and
     * ignores the status argument. With isCompleted false, it matches challenges created in the
     * last 24 hours whose participant row has the given status. Results are newest first. Returns
     * null if building the query fails.
     */
    public PreparedQuery<Challenge> getChallengesQueryWithStatus(boolean isCompleted, ChallengeParticipantStatus status) {
        final QueryBuilder<Challenge, Long> queryBuilder = dao.queryBuilder();
        final QueryBuilder<ChallengeParticipant, Long> participantBuilder = participantDao.queryBuilder();

        PreparedQuery<Challenge> result = null;
        try {
            Where<ChallengeParticipant, Long> participantWhere = participantBuilder.where();
            // Limits the joined participant rows to the current user, so other users'
            // participation never selects a challenge.
            participantWhere.eq(ChallengeParticipant.FIELD_PARTICIPANT_USER_ID, pref.userId().get());
            if (isCompleted) participantWhere.and().eq(ChallengeParticipant.FIELD_PARTICIPANT_STATUS, ChallengeParticipantStatus.Completed);
            else {
                // Only challenges created within the last day
                final Date now = new Date();
                // Example: prepared at 12:00, the window runs from 12:00 the previous day to 12:00
                // now, and SQL BETWEEN includes both ends.
                final Date dayAgo = new Date(now.getTime() - DateUtils.DAY_IN_MILLIS);
                // The window is fixed when the query is prepared, so the loaders prepare it for
                // each load.
                queryBuilder.where().between(Challenge.FIELD_CREATED, dayAgo, now);
                participantWhere.and().eq(ChallengeParticipant.FIELD_PARTICIPANT_STATUS, status);
            }

            // The INNER join on local id equals participant challenge id drops challenges that
            // have no matching participant row. JoinWhereOperation.AND merges the participant
            // conditions into the challenge conditions.
            queryBuilder.orderBy(Challenge.FIELD_CREATED, false).join(Challenge.FIELD_LOCAL_ID, ChallengeParticipant.FIELD_CHALLENGE_ID, participantBuilder, QueryBuilder.JoinType.INNER, QueryBuilder.JoinWhereOperation.AND);
            result = queryBuilder.prepare();
        } catch (SQLException e) {
            Timber.e(e, TAG);
        }
        return result;
    }

    /**
     * Marks the local participant record as Completed for every stored challenge that reports
     * itself complete. The work runs inside callBatchTasks, so all updates go through as one
     * batch. A failure is logged and not rethrown.
     */
    public void setCompletedChallenges() {
        try {
            final Callable<Void> callable = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    List<Challenge> challenges = dao.queryForAll();
                    if (challenges != null && !challenges.isEmpty()) {
                        for (Challenge challenge : challenges) {
                            // Challenges without a local participant record are skipped, which
                            // avoids a null dereference.
                            if (challenge.getLocal() != null && challenge.isComplete()) {
                                challenge.getLocal().setStatus(ChallengeParticipantStatus.Completed);
                                challenge.getLocal().update();
                            }
                        }
                    }

                    return null;
                }
            };

            dao.callBatchTasks(callable);
        } catch (SQLException e) {
            Timber.e(e, TAG);
        }
    }

    /**
     * createOrUpdate inserts a new row or overwrites the one with the same id, so saving a
     * challenge twice leaves a single row. Errors are logged and swallowed.
     */
    public void create(Challenge challenge) {
        try {
            dao.createOrUpdate(challenge);
        } catch (SQLException e) {
            Timber.e(e, TAG);
        }
    }

    /**
     * Looks up by the challenge id column, not the local primary key. The loader may receive a
     * null query if preparing it failed.
     */
    public Loader<Challenge> getChallengeByIdLoader(long challengeId) {
        return new OrmLitePreparedItemQueryLoader<Challenge, Long>(context, dao, getChallengeQuery(challengeId));
    }

    private PreparedQuery<Challenge> getChallengeQuery(long challengeId) {
        QueryBuilder<Challenge, Long> challengeQb = dao.queryBuilder();
        PreparedQuery<Challenge> query = null;
        try {
            challengeQb.where().eq(Challenge.FIELD_CHALLENGE_ID, challengeId);
            query = challengeQb.prepare();
        } catch (SQLException e) {
            Timber.e(e, TAG);
        }
        return query;
    }

    public Loader<ChallengeQuestion> getChallengeQuestionByIdLoader(long questionId) {
        return new OrmLitePreparedItemQueryLoader<ChallengeQuestion, Long>(context, challengeQuestionDao, getChallengeQuestionQuery(questionId));
    }

    private PreparedQuery<ChallengeQuestion> getChallengeQuestionQuery(long questionId) {
        QueryBuilder<ChallengeQuestion, Long> challengeQuestionQb = challengeQuestionDao.queryBuilder();
        PreparedQuery<ChallengeQuestion> query = null;
        try {
            // Unlike the challenge lookup, questions are matched on their primary key through
            // idEq.
            challengeQuestionQb.where().idEq(questionId);
            query = challengeQuestionQb.prepare();
        } catch (SQLException e) {
            Timber.e(e, TAG);
        }
        return query;
    }
}
