/*
 * Downloads the disclaimer text from the backend and hands it to DisclaimerManager. It runs at
 * medium priority, needs network, is grouped by class name and has caching enabled with a TTL of
 * 300000L, like the other fetch jobs. init must be called before the work so that
 * disclaimerManager is set.
 */
package nl.melvizo.kvw.app.android.job;

import android.content.Context;
import android.content.Intent;

import com.path.android.jobqueue.Params;

import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.android.manager.DisclaimerManager;
import nl.melvizo.kvw.app.android.manager.DisclaimerManager_;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.model.kvw.Disclaimer;
import nl.melvizo.kvw.app.network.service.KvWService;

public class GetDisclaimerJob extends BaseJob
{

    private static final long serialVersionUID = 8476837286151305788L;
    // CONSTANTS -------------------------------------------------------------------------------------------------------
    public static final String GROUP_ID = GetDisclaimerJob.class.getSimpleName();

    // INSTANCE VARIABLES ----------------------------------------------------------------------------------------------
    private DisclaimerManager disclaimerManager;

    private GetDisclaimerJob()
    {
        super(new JobParams(new Params(JobPriority.MID).requireNetwork().groupBy(GROUP_ID)).enableCache().setTTL(300000L));
    }

    public static Intent newInstance(Context context)
    {
        return intent(context).job(new GetDisclaimerJob()).get();
    }

    @Override
    protected void doWorkInBackground() throws Throwable
    {
        KvWService service = AppApi.instance.getKvWService();
        Disclaimer disclaimer = service.disclaimer();
        // Only the text field of the response is kept. A null response makes this dereference
        // throw, which ends the work before the manager is touched.
        disclaimerManager.setDisclaimer(disclaimer.text);
    }

    @Override
    protected String getSharedPreferenceKey()
    {
        // Jobs here that enable caching return GROUP_ID as their preference key, and those without
        // caching return null.
        return GROUP_ID;
    }

    @Override
    public void init(Context context)
    {
        super.init(context);
        disclaimerManager = DisclaimerManager_.getInstance_(context);
    }
}
