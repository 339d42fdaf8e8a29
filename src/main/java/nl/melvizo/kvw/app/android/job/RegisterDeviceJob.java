/*
 * Registers this device with the backend and the push notification service, using the Android ID
 * as the device id. The work first stores the Android ID in preferences if none is saved yet. On
 * every run until one succeeds, it then registers with the user service. Next it links the current
 * Facebook login to the stored user id, and finally it sets the push alias and refreshes the push
 * registration. The job is persisted so the queue keeps it across app restarts, it needs network,
 * and init must run first to set the context and preferences.
 */
package nl.melvizo.kvw.app.android.job;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.path.android.jobqueue.Params;

import nl.obrorex.services.PushNotificationManager;
import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.model.user.DeviceResponse;
import nl.melvizo.kvw.app.network.model.user.User;
import nl.melvizo.kvw.app.network.service.UserService;

import timber.log.Timber;

public class RegisterDeviceJob extends BaseJob {

    private static final long serialVersionUID = 4646421067187676110L;
    // CONSTANTS -------------------------------------------------------------------------------------------------------
    public static final String GROUP_ID = RegisterDeviceJob.class.getSimpleName();

    // INSTANCE VARIABLES ----------------------------------------------------------------------------------------------
    private PreferenceManager_ pref;
    private Context            context;

    private RegisterDeviceJob() {
        super(new JobParams(new Params(JobPriority.LOW)
                .requireNetwork()
                .persist()
                .groupBy(GROUP_ID)));
    }

    public static Intent newInstance(Context context) {
        return intent(context).job(new RegisterDeviceJob()).get();
    }

    @Override
    protected void doWorkInBackground() throws Throwable {

        // Save the Android ID as device id in the shared preferences if none is stored yet.
        if(TextUtils.isEmpty(pref.deviceId().get())) {
            // This happens once, so later runs reuse the saved id and registration, Facebook
            // linking and the push alias all use the same value.
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            pref.deviceId().put(deviceId);
        }
        if(!pref.isRegistered().get()) {
            //Then try to register if not already registered
            attemptRegistration();
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken != null) {
            // This runs only when a Facebook session exists. The user record sent under the stored
            // userId carries the platform "android" and the Facebook user id, with the other
            // fields null.
            AppApi.instance.getUserService().setUser(pref.userId().get(), new User(null, "android", null, accessToken.getUserId(), null));
        }

        PushNotificationManager.shared().setDeviceAlias(pref.deviceId().get());
        PushNotificationManager.shared().updateRegistration();
    }

    protected void attemptRegistration() {
        UserService service = AppApi.instance.getUserService();
        try {
            DeviceResponse deviceResponse = service.register(pref.deviceId().get());
            Crashlytics.setUserIdentifier(pref.deviceId().get());
            // isRegistered becomes true only for a non-null response, so a null response leaves
            // the registration to be tried again on the next run.
            pref.isRegistered().put(deviceResponse != null);
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so a failed registration does not stop the
            // Facebook and push steps below.
            Timber.tag(GROUP_ID).e(e, "Couldn't register device with token %s", pref.deviceId().get());
        }

    }

    @Override
    protected String getSharedPreferenceKey() {
        return null;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        this.context = context;
        pref = new PreferenceManager_(context);
    }
}
