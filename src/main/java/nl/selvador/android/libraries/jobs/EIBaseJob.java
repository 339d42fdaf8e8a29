package nl.selvador.android.libraries.jobs;

import android.content.Context;
import android.content.SharedPreferences;

import com.path.android.jobqueue.Job;

/**
 * Implement the logic for your job in {@link #doWorkInBackground()} this will be run in the background.
 *
 */
public abstract class EIBaseJob extends Job {

    private static final String KEY_SHARED_PREF = "key_jobs_preferences";
    private static final String KEY_STATUS_SUFFIX = "_status";

    /**
     * Transient, so it is not serialized with the job. init(Context) must set it before onRun
     * whenever the cache is enabled, or canRun and jobEnded fail on null.
     */
    private transient SharedPreferences pref;
    private long ttl;
    private boolean enableCache;
    private boolean forceRefresh;

    protected EIBaseJob(JobParams params) {
        super(params.getParams());
        this.ttl = params.getTTL();
        this.enableCache = params.hasEnabledCache();
        this.forceRefresh = params.isForceRefresh();
    }

    @Override
    public void onAdded() {
        jobIsAdded();
    }

    @Override
    public void onRun() throws Throwable {

        // When the cache is still fresh, the job ends without work and without calling
        // jobHasStarted or jobHasEnded.
        if (canRun()) {
            jobStarted();
            doWorkInBackground();
            // Reached only if doWorkInBackground returns normally. A throw leaves the stored
            // timestamp unchanged, so the next run is not skipped.
            jobEnded();
        }
    }

    /**
     * Checks whether the job has to run. When cache is enabled, check if cache is valid
     *
     * @return true when job can run
     */
    private boolean canRun() {

        boolean result = true;

        // Force refresh skips this check, but jobEnded still stores a new timestamp.
        if (enableCache && !forceRefresh) {
            String sharedPreferenceKey = getSharedPreferenceKey();

            if (pref.contains(sharedPreferenceKey)) {
                long lastUpdateMillis = pref.getLong(sharedPreferenceKey, 0);
                // A stored 0 counts as never run. Fresh is inclusive: with a ttl of 300000, a last
                // run 300000 ms ago still skips the work.
                if (lastUpdateMillis != 0 && System.currentTimeMillis() - lastUpdateMillis <= ttl) {
                    result = false;
                }
            }

        }

        return result;
    }


    private void jobStarted() {
        jobHasStarted();
    }

    /**
     * Store last date and time from the moment the job has completed successfully
     */
    private void jobEnded() {

        if (enableCache) {
            String cacheKey = getSharedPreferenceKey();
            // apply() writes asynchronously. Jobs returning the same key share one timestamp.
            pref.edit().putLong(cacheKey, System.currentTimeMillis()).apply();
        }

        jobHasEnded();
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // The subclass decides whether to retry: returning true re-runs the job.
        return jobFailed(throwable);
    }

    public void init(Context context) {
        pref = context.getSharedPreferences(KEY_SHARED_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Override in order to add some functionality after the job has been added.
     */
    protected abstract void jobIsAdded();

    /**
     * Implement the logic for your job to be done in the background. This is only
     * called when the job can run, i.e. when the cache is disabled, expired or refresh is forced.
     */
    protected abstract void doWorkInBackground() throws Throwable;

    /**
     * This method is called before the job will be executed in {@link #doWorkInBackground()}
     */
    protected abstract void jobHasStarted();

    /**
     * This method is called after the job has been executed by {@link #doWorkInBackground()}
     */
    protected abstract void jobHasEnded();

    /**
     * Override this in order to add some functionality after the job has failed. Return true if you want to re-run the job.
     * @param throwable Cause of the failure
     * @return true to re-run the job
     */
    protected abstract boolean jobFailed(Throwable throwable);

    /**
     * This should return the key for the shared preference based on the job parameters
     *
     * @return Key under which the last run time of the job is stored
     */
    protected abstract String getSharedPreferenceKey();
}
