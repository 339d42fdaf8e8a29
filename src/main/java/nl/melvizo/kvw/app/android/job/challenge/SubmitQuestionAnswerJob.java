/*
 * Sends the answer of a single challenge question, found by id, through ChallengeAnswerSubmitUtil.
 * This is a persistent, high-priority network job that shares the "submit_answers" group with
 * SubmitAnswersJob. Only the question id is kept in the job. The database connector is transient
 * and is rebuilt in init.
 */
package nl.melvizo.kvw.app.android.job.challenge;

import android.content.Context;
import android.content.Intent;

import com.path.android.jobqueue.Params;

import nl.selvador.android.libraries.database.BaseDao;
import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.android.job.exception.IncompleteChallengeQuestionException;
import nl.melvizo.kvw.app.database.connector.challenge.ChallengeConnector_;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeQuestion;

public class SubmitQuestionAnswerJob extends BaseJob {

    private static final long serialVersionUID = 3402553429693944331L;

    private static final String TAG = SubmitQuestionAnswerJob.class.getSimpleName();

    /**
     * Transient, so it is not written out with the persisted job. It is null until init runs.
     */
    private transient ChallengeConnector_ challengeConnector;

    private long challengeQuestionId;

    public static Intent newInstance(final Context context, final long challengeQuestionId) {
        return intent(context).job(new SubmitQuestionAnswerJob(challengeQuestionId)).get();
    }

    protected SubmitQuestionAnswerJob(final long challengeQuestionId) {
        super(new JobParams(new Params(JobPriority.HIGH).requireNetwork().persist().groupBy("submit_answers")));

        this.challengeQuestionId = challengeQuestionId;
    }

    @Override
    protected void doWorkInBackground() throws Throwable {
        final BaseDao<ChallengeQuestion, Long> dao = challengeConnector.getChallengeQuestionDao();

        // queryForFirst gives null when no row has this id, and submitQuestion then returns
        // without sending anything.
        ChallengeQuestion question = dao.queryBuilder().where().idEq(challengeQuestionId).queryForFirst();

        ChallengeAnswerSubmitUtil.submitQuestion(question);
    }

    @Override
    protected boolean jobFailed(final Throwable throwable) {
        super.jobFailed(throwable);

        // Returns false only for IncompleteChallengeQuestionException, the same value the base
        // returns. Any other throwable, such as a network error, returns true.
        return !(throwable instanceof IncompleteChallengeQuestionException);
    }

    @Override
    protected String getSharedPreferenceKey() {
        return null;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        challengeConnector = ChallengeConnector_.getInstance_(context);
    }

    @Override
    protected int getRetryLimit() {
        return 10;
    }
}
