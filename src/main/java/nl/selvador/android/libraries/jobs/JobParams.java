package nl.selvador.android.libraries.jobs;

import com.path.android.jobqueue.Params;

/**
 * Builder wrapping the job queue Params with cache settings. EIBaseJob's constructor reads these
 * once.
 */
public class JobParams {

    private boolean enableCache = false;
    /**
     * The default is 5 min = 5 * 60 * 1000 = 300000 ms. It is only used when the cache is enabled.
     */
    private long timeToLive = 5 * 60 * 1000;
    private boolean forceRefresh = false;
    private Params params;


    public JobParams(Params params) {
        this.params = params;
    }

    /**
     * Enable cache for your job and use the default {@link #timeToLive} of 5 min
     *
     * @return the current object
     */
    public JobParams enableCache() {
        enableCache = true;
        return this;
    }

    /**
     * Set a specific time to live for your cache
     *
     * @param ttl Time to live in milliseconds
     * @return The current object
     */
    public JobParams setTTL(long ttl) {
        // There is no range check. A negative ttl makes every cached run count as expired.
        timeToLive = ttl;
        return this;
    }

    /**
     * Determine whether to refresh the cache variable for your job.
     * This will ignore the cache limitation and set a new time stamp after running your job.
     * @return the current object
     */
    public JobParams setForceRefresh(boolean forceRefresh) {
        // The stored timestamp is still updated afterwards if the cache is enabled.
        this.forceRefresh = forceRefresh;
        return this;
    }
    public long getTTL() {
        return timeToLive;
    }

    public boolean hasEnabledCache() {
        return enableCache;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public Params getParams() {
        return params;
    }
}
