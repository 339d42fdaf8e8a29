/*
 * Stores challenges together with their participants and questions. create inserts a challenge and
 * attaches its questions and participants in one transaction. createOrUpdate matches on the
 * challenge id and either creates a new row or replaces the participants of the stored one.
 * Participant handling compares against the local user id from the preference manager, so setPref
 * must be called before either path reaches addParticipants. Both helpers throw when their input
 * list is null or empty, which rolls back the surrounding transaction.
 */
package nl.melvizo.kvw.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipant;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipantStatus;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeQuestion;
import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;

import timber.log.Timber;

public class ChallengeDaoImpl extends BaseDao<Challenge, Long> {

    private final static String TAG = ChallengeDaoImpl.class.getSimpleName();

    private Dao<QuizQuestion, Long> quizQuestionDao;
    private Dao<QuizAnswer, Long> quizAnswerDao;
    private Dao<ChallengeQuestion, Long> challengeQuestionDao;
    private Dao<ChallengeParticipant, Long> participantDao;

    private PreferenceManager_ pref;

    public void setPref(PreferenceManager_ pref) {
        this.pref = pref;
    }

    public ChallengeDaoImpl(Class<Challenge> dataClass) throws SQLException {
        super(dataClass);

    }

    public ChallengeDaoImpl(ConnectionSource connectionSource, Class<Challenge> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public ChallengeDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<Challenge> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public void initialize() throws SQLException {
        super.initialize();
        quizQuestionDao = DaoManager.createDao(connectionSource, QuizQuestion.class);
        quizAnswerDao = DaoManager.createDao(connectionSource, QuizAnswer.class);
        challengeQuestionDao = DaoManager.createDao(connectionSource, ChallengeQuestion.class);
        participantDao = DaoManager.createDao(connectionSource, ChallengeParticipant.class);
    }

    /**
     * Counts only newly inserted challenges; updated ones and ones whose createOrUpdate failed are
     * not counted. For example, 3 items where 1 is new, 1 is already stored and 1 is new but has
     * no participants return 1.
     */
    @Override
    public int createAll(List<Challenge> items) throws Exception {
        int createdRows = 0;
        if (items != null && !items.isEmpty()) {
            for (Challenge item : items) {
                CreateOrUpdateStatus status = createOrUpdate(item);
                if (status.isCreated()) {
                    createdRows++;
                }
            }
        }
        return createdRows;
    }

    @Override
    public CreateOrUpdateStatus createOrUpdate(final Challenge data) throws SQLException {
        final Challenge item = queryBuilder().where().eq(Challenge.FIELD_CHALLENGE_ID, data.getChallengeId()).queryForFirst();

        CreateOrUpdateStatus status;
        try {
            if (item != null) {
                // One transaction, so a failure part-way (e.g. no incoming participants) also
                // undoes the removal of the old participants.
                int rowsChanged = TransactionManager.callInTransaction(connectionSource, new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        // Old participant rows are deleted and the in-memory collection cleared
                        // before the incoming ones are attached, so participants are replaced, not
                        // merged.
                        participantDao.delete(item.getParticipantsList());
                        item.getParticipantsList().clear();

                        item.setParticipants(data.getParticipants());
                        addParticipants(item);

                        // Questions are attached only when the stored challenge has none and the
                        // incoming data brings ids; otherwise the existing questions are kept.
                        if (item.getQuestionsList().isEmpty() && data.getQuestionIds() != null && !data.getQuestionIds().isEmpty()) {
                            item.setQuestionIds(data.getQuestionIds());
                            addQuestions(item);
                        }

                        // When the challenge reports itself complete and the local user is a
                        // participant, that participant's status is set to Completed and saved.
                        if (item.getLocal() != null && item.isComplete()) {
                            item.getLocal().setStatus(ChallengeParticipantStatus.Completed);
                            item.getLocal().update();
                        }

                        // Copies the incoming fields onto the stored object and writes it; the
                        // count returned is from this update only.
                        item.update(data);
                        return update(item);
                    }
                });
                status = new CreateOrUpdateStatus(false, true, rowsChanged);
            } else {
                int rowsChanged = create(data);
                status = new CreateOrUpdateStatus(true, false, rowsChanged);
            }
        } catch (SQLException e) {
            Timber.e(e, TAG);
            status = new CreateOrUpdateStatus(false, false, 0);
        }

        return status;
    }

    @Override
    public int create(final Challenge challenge) throws SQLException {
        Callable<Integer> transaction = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The challenge is inserted first so its id exists before questions and
                // participants refer to it; update then writes fields changed while attaching
                // them, such as owner and local. The count is 1 plus the questions found plus the
                // participants, e.g. 1 + 2 + 3 = 6.
                int createdRows = ChallengeDaoImpl.super.create(challenge);
                createdRows += addQuestions(challenge);
                createdRows += addParticipants(challenge);
                update(challenge);

                return createdRows;
            }
        };
        return TransactionManager.callInTransaction(connectionSource, transaction);
    }

    /**
     * Adds each incoming participant to the challenge's participant collection, first creating an
     * empty ORMLite foreign collection if none is set; adding to such a collection also inserts
     * the row. The participant whose user id equals the challenge's user id becomes owner, and the
     * one matching the preference user id becomes local; one participant can be both. Throws when
     * the list is null or empty.
     */
    private int addParticipants(Challenge challenge) throws SQLException {
        int createdRows = 0;
        List<ChallengeParticipant> participants = challenge.getParticipants();

        if (challenge.getParticipantsList() == null) {
            challenge.setParticipantsList(getEmptyForeignCollection(Challenge.FIELD_PARTICIPANTS));
        }

        if (participants != null && !participants.isEmpty()) {
            long ownerId = challenge.getUserId();
            for (ChallengeParticipant participant : participants) {
                participant.setChallenge(challenge);

                createdRows++;

                if (participant.getUserId() == ownerId) {
                    challenge.setOwner(participant);
                }

                if (participant.getUserId() == pref.userId().get()) {
                    challenge.setLocal(participant);
                }

                challenge.getParticipantsList().add(participant);
            }
        } else {
            throw new SQLException("Could not find any participants");
        }

        return createdRows;
    }

    /**
     * Looks up each question id by external id in the quiz question table and adds a
     * ChallengeQuestion linking it to the challenge; ids with no matching question are skipped and
     * not counted. For example, ids 4, 7 and 9 with no question 7 return 2. Throws when the id
     * list is null or empty.
     */
    private int addQuestions(Challenge challenge) throws SQLException {
        int createdRows = 0;

        if (challenge.getQuestionsList() == null) {
            challenge.setQuestionsList(getEmptyForeignCollection(Challenge.FIELD_QUESTIONS));
        }

        if (challenge.getQuestionIds() != null && !challenge.getQuestionIds().isEmpty()) {
            for (long questionId : challenge.getQuestionIds()) {
                QuizQuestion quizQuestion = quizQuestionDao.queryBuilder().where()
                        .eq(QuizQuestion.FIELD_EXTERNAL_ID, questionId).queryForFirst();

                if (quizQuestion != null) {
                    ChallengeQuestion challengeQuestion = new ChallengeQuestion();
                    challengeQuestion.setQuizQuestion(quizQuestion);
                    challengeQuestion.setChallenge(challenge);

                    createdRows++;

                    challenge.getQuestionsList().add(challengeQuestion);
                }
            }
        } else {
            throw new SQLException("Could not find any questions!");
        }

        return createdRows;
    }

}
