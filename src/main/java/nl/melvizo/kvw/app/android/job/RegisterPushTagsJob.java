/*
 * Subscribes this device to push notification tags according to two preference flags and then
 * refreshes the push registration. On first start-up every PushTag is enabled. When the
 * challenge-update flag is set, the two challenge tags are enabled. Each flag is reset to false
 * after its tags are set, so later runs do not set the same tags again.
 */
package nl.melvizo.kvw.app.android.job;

import android.content.Context;
import android.content.Intent;

import com.path.android.jobqueue.Params;

import nl.obrorex.services.PushNotificationManager;
import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.enums.PushTag;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;

public class RegisterPushTagsJob extends BaseJob {

    private static final long serialVersionUID = -5062369869781017200L;
    // CONSTANTS -------------------------------------------------------------------------------------------------------
    public static final String GROUP_ID = RegisterPushTagsJob.class.getSimpleName();

    // INSTANCE VARIABLES ----------------------------------------------------------------------------------------------
    private PreferenceManager_ pref;

    private RegisterPushTagsJob() {
        super(new JobParams(new Params(JobPriority.LOW)
                .requireNetwork()
                .groupBy(GROUP_ID)));
    }

    public static Intent newInstance(Context context) {
        return intent(context).job(new RegisterPushTagsJob()).get();
    }

    @Override
    protected void doWorkInBackground() throws Throwable {


        if(pref.isFirstStartUp().get()) {
            for (PushTag tag : PushTag.values()) {
                // toString yields the tag string; for example, CHALLENGE_INVITES gives
                // "challenge_invite".
                PushNotificationManager.shared().setTag(tag.toString(), true);
            }
            pref.isFirstStartUp().put(false);
        }

        if(pref.isChallengeUpdate().get()) {
            // The challenge tags are set here even when the block above already set them in the
            // same run.
            PushNotificationManager.shared().setTag(PushTag.CHALLENGE_INVITES.toString(), true);
            PushNotificationManager.shared().setTag(PushTag.CHALLENGE_UPDATES.toString(), true);
            pref.isChallengeUpdate().put(false);
        }
        // This is called on every run, whether or not any tag changed.
        PushNotificationManager.shared().updateRegistration();

    }

    @Override
    protected String getSharedPreferenceKey() {
        return null;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        pref = new PreferenceManager_(context);
    }


}
