/*
 * Sends every locally answered but not yet submitted challenge question, one request per question.
 * This is a high-priority network job in the "submit_answers" group, the same group
 * SubmitQuestionAnswerJob uses. The job queue runs jobs of one group one after another, so the two
 * jobs do not send the same answer at the same time. The connector comes from init, which must run
 * before doWorkInBackground.
 */
package nl.melvizo.kvw.app.android.job.challenge;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.stmt.QueryBuilder;
import com.path.android.jobqueue.Params;

import java.util.List;

import nl.selvador.android.libraries.database.BaseDao;
import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.android.job.exception.IncompleteChallengeQuestionException;
import nl.melvizo.kvw.app.database.connector.challenge.ChallengeConnector_;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeQuestion;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class SubmitAnswersJob extends BaseJob {

    private static final long serialVersionUID = -5334820555423715L;

    private static final String TAG = SubmitAnswersJob.class.getSimpleName();

    private ChallengeConnector_ challengeConnector;

    public static Intent newInstance(final Context context) {
        return intent(context).job(new SubmitAnswersJob()).get();
    }

    protected SubmitAnswersJob() {
        super(new JobParams(new Params(JobPriority.HIGH).requireNetwork().groupBy("submit_answers")));
    }

    @Override
    protected void doWorkInBackground() throws Throwable {
        // Get all answered but unsubmitted challengeQuestions
        final BaseDao<ChallengeQuestion, Long> dao = challengeConnector.getChallengeQuestionDao();

        QueryBuilder<ChallengeQuestion, Long> builder = dao.queryBuilder();
        // Selects only rows with submitted false and answered true. Questions that are marked
        // submitted, including those given up on below, drop out of every later run.
        builder.where().eq(ChallengeQuestion.FIELD_SUBMITTED, false).and().eq(ChallengeQuestion.FIELD_ANSWERED, true);

        List<ChallengeQuestion> questions = builder.query();

        if (questions != null && !questions.isEmpty()) {
            for (final ChallengeQuestion question : questions) {
                // Each question gets its own try block, so one failure does not stop the rest of
                // the batch from being sent.
                try {
                    ChallengeAnswerSubmitUtil.submitQuestion(question);
                } catch (Exception e) {
                    Timber.e(e, TAG);

                    // Only a 400 response marks the question as done. A RetrofitError with no
                    // response or another status, such as a 500, leaves it for the next run.
                    if (e instanceof RetrofitError) {
                        Response response = ((RetrofitError)e).getResponse();
                        // if an error 400 occurs, don't try to submit this anymore
                        if (response != null && response.getStatus() == 400) {
                            ChallengeAnswerSubmitUtil.setQuestionAsSubmitted(question);
                        }
                    } else if (e instanceof IncompleteChallengeQuestionException) {
                        // the question can never be completed, so stop retrying it
                        ChallengeAnswerSubmitUtil.setQuestionAsSubmitted(question);
                    }
                }

            }
        }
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
}
