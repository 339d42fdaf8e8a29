/*
 * Tests the cache in EIBaseJob. With the cache on, a second run within the TTL skips the work, but
 * a forced refresh or an expired TTL runs it, and a job without the cache always runs. CountingJob
 * counts doWorkInBackground calls. Every CountingJob shares the preference key "counting", so each
 * new instance sees the cache time left by earlier ones.
 */
package nl.selvador.android.libraries.jobs;

import com.path.android.jobqueue.Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EIBaseJobTest {

    static class CountingJob extends EIBaseJob {
        /**
         * Static, so the count adds up over the separate job instances.
         */
        static int runs;

        CountingJob(JobParams params) {
            super(params);
            // init supplies the context that the job's cache needs.
            init(RuntimeEnvironment.getApplication());
        }

        @Override protected void jobIsAdded() { }
        @Override protected void onCancel() { }
        @Override protected void doWorkInBackground() { runs++; }
        @Override protected void jobHasStarted() { }
        @Override protected void jobHasEnded() { }
        @Override protected boolean jobFailed(Throwable throwable) { return false; }
        @Override protected String getSharedPreferenceKey() { return "counting"; }
    }

    @Test
    public void cacheSkipsWhileFreshAndRunsWhenExpiredOrForced() throws Throwable {
        // Reset because the count is static and may still hold runs from an earlier test.
        CountingJob.runs = 0;
        new CountingJob(new JobParams(new Params(0)).enableCache()).onRun();
        new CountingJob(new JobParams(new Params(0)).enableCache()).onRun();
        assertEquals("second run within the ttl is skipped", 1, CountingJob.runs);

        new CountingJob(new JobParams(new Params(0)).enableCache().setForceRefresh(true)).onRun();
        assertEquals("forced run ignores the cache", 2, CountingJob.runs);

        // A TTL of -1 makes the stored cache time count as expired at once.
        new CountingJob(new JobParams(new Params(0)).enableCache().setTTL(-1)).onRun();
        assertEquals("expired cache runs", 3, CountingJob.runs);

        new CountingJob(new JobParams(new Params(0))).onRun();
        assertEquals("no cache always runs", 4, CountingJob.runs);
    }
}
