/*
 * Sends a single ping request to the backend and ignores its response. The job runs at low
 * priority, needs network and is grouped by class name. It does not enable caching and returns
 * null as its preference key, as the other jobs here without caching do.
 */
package nl.melvizo.kvw.app.android.job;

import android.content.Context;
import android.content.Intent;

import com.path.android.jobqueue.Params;

import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.service.KvWService;

public class PingJob extends BaseJob {

    private static final long serialVersionUID = -2571335252370550411L;
    // CONSTANTS -------------------------------------------------------------------------------------------------------
    public static final String GROUP_ID = PingJob.class.getSimpleName();

    // INSTANCE METHODS ------------------------------------------------------------------------------------------------

    private PingJob() {
        super(new JobParams(new Params(JobPriority.LOW)
                .requireNetwork()
                .groupBy(GROUP_ID)));
    }

    public static Intent newInstance(Context context) {
        return intent(context).job(new PingJob()).get();
    }

    @Override
    protected void doWorkInBackground() throws Throwable {
        KvWService service    = AppApi.instance.getKvWService();
        // Only the side effect of the call matters, and any exception it throws propagates out of
        // the work to the job framework.
        service.ping();
    }

    @Override
    protected String getSharedPreferenceKey() {
        return null;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }
}
