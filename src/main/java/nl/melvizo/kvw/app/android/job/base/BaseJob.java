/*
 * Base class for the app's background jobs. It leaves the lifecycle hooks empty and logs failures
 * at debug level. The nested builder wraps a job instance into an Intent aimed at JobService_,
 * which the subclasses' newInstance factories return.
 */
package nl.melvizo.kvw.app.android.job.base;

import android.content.Context;

import com.path.android.jobqueue.Job;

import nl.selvador.android.libraries.jobs.EIBaseJob;
import nl.selvador.android.libraries.jobs.JobParams;
import nl.selvador.android.libraries.jobs.service.BaseJobService;
import nl.melvizo.kvw.app.android.service.JobService_;

import org.androidannotations.api.builder.IntentBuilder;

import timber.log.Timber;

public abstract class BaseJob extends EIBaseJob {

    protected BaseJob(final JobParams params) {
        super(params);
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean jobFailed(final Throwable throwable) {
        // Logs the throwable with the concrete subclass name as its message, then returns false;
        // subclasses that override this call it first to keep the log line.
        Timber.d(throwable, getClass().getSimpleName());
        return false;
    }

    @Override
    protected void jobIsAdded() {
    }

    @Override
    protected void jobHasStarted() {
    }

    @Override
    protected void jobHasEnded() {
    }

    /**
     * Entry point of the builder chain used as intent(context).job(someJob).get().
     */
    public static JobBuilder intent(Context context) {
        return new JobBuilder(context);
    }

    public static class JobBuilder extends IntentBuilder<JobBuilder> {

        public JobBuilder(Context context) {
            super(context, JobService_.class);
        }

        public JobBuilder job(Job job) {
            // Puts the job under BaseJobService.KEY_JOB, so the job object must be storable as an
            // Intent extra.
            return super.extra(BaseJobService.KEY_JOB, job);
        }
    }
}
