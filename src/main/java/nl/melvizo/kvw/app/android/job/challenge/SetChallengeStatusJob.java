/*
 * Sends the participant's status for one challenge to the API as a persistent, network-requiring
 * job in the "challenge" group.
 */
package nl.melvizo.kvw.app.android.job.challenge;

import android.content.Context;
import android.content.Intent;

import com.path.android.jobqueue.Params;

import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipantStatus;
import nl.melvizo.kvw.app.network.AppApi;

public class SetChallengeStatusJob extends BaseJob {

    private static final long serialVersionUID = 8776913020132681967L;

    private long challengeId;
    private String status;

    public static Intent newInstance(final Context context, final Challenge challenge, final ChallengeParticipantStatus status) {
        return intent(context).job(new SetChallengeStatusJob(challenge, status)).get();
    }

    private SetChallengeStatusJob(final Challenge challenge, final ChallengeParticipantStatus status) {
        // The challenge and status must be non-null, or the constructor throws a
        // NullPointerException.
        super(new JobParams(new Params(JobPriority.MID).requireNetwork().setPersistent(true).setGroupId("challenge")));

        // The id and the status's string value are copied now, so later changes to the Challenge
        // object do not change what is sent.
        this.challengeId = challenge.getChallengeId();
        this.status = status.getValue();
    }

    @Override
    protected void doWorkInBackground() throws Throwable {
        AppApi.instance.getChallengeService().invite(challengeId, status);
    }

    @Override
    protected boolean jobFailed(final Throwable throwable) {
        // Keeps the base class's debug log line, but returns true for every throwable, where the
        // base returns false.
        super.jobFailed(throwable);

        return true;
    }

    @Override
    protected String getSharedPreferenceKey() {
        return null;
    }
}
