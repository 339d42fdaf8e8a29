/*
 * Fetches the challenge list from the API and stores it in the local database. The fetch runs on a
 * network-requiring job at mid priority, grouped under the class's simple name. The connector is
 * set in init, so init must run before doWorkInBackground.
 */
package nl.melvizo.kvw.app.android.job.challenge;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.misc.TransactionManager;
import com.path.android.jobqueue.Params;

import java.util.List;
import java.util.concurrent.Callable;

import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.database.connector.challenge.ChallengeConnector_;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;
import nl.melvizo.kvw.app.network.AppApi;

public class GetChallengesJob extends BaseJob {

    private static final long serialVersionUID = -3432565811274598818L;

    public static final String GROUP_ID = GetChallengesJob.class.getSimpleName();

    private ChallengeConnector_ challengeConnector;

    public static Intent newInstance(final Context context) {
        return intent(context).job(new GetChallengesJob()).get();
    }

    private GetChallengesJob() {
        super(new JobParams(new Params(JobPriority.MID).requireNetwork().groupBy(GROUP_ID)));
    }

    @Override
    protected void doWorkInBackground() throws Throwable {
        // The argument is null here.
        final List<Challenge> challenges = AppApi.instance.getChallengeService().get(null);

        // A null result skips the database write entirely.
        if (challenges != null) {
            Callable<Void> callable = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    challengeConnector.getDao().createAll(challenges);
                    return null;
                }
            };

            // Inserts the whole list inside one ORMLite transaction. If createAll throws partway,
            // the inserts are rolled back instead of leaving part of the list stored.
            TransactionManager.callInTransaction(challengeConnector.getDao().getConnectionSource(), callable);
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
