/*
 * Replaces the locally stored settings with the single Setting object the backend returns. init
 * obtains the SettingConnector and must run first. The work fetches the settings, clears the
 * Setting table and then inserts the new row. The job runs at low priority, needs network, is
 * grouped by class name and has caching enabled.
 */
package nl.melvizo.kvw.app.android.job;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.table.TableUtils;
import com.path.android.jobqueue.Params;

import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.database.connector.SettingConnector;
import nl.melvizo.kvw.app.database.connector.SettingConnector_;
import nl.melvizo.kvw.app.database.model.Setting;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.service.KvWService;

public class GetSettingsJob extends BaseJob {

    private static final long serialVersionUID = 6746539176236940468L;
    // CONSTANTS -------------------------------------------------------------------------------------------------------
    public static final String GROUP_ID = GetSettingsJob.class.getSimpleName();

    // INSTANCE VARIABLES ----------------------------------------------------------------------------------------------
    private SettingConnector settingConnector;

    private GetSettingsJob() {
        super(new JobParams(new Params(JobPriority.LOW)
                .requireNetwork()
                .groupBy(GROUP_ID))
                .enableCache()
                .setTTL(300000L));
    }

    public static Intent newInstance(Context context) {
        return intent(context).job(new GetSettingsJob()).get();
    }

    @Override
    protected void doWorkInBackground() throws Throwable {
        KvWService service    = AppApi.instance.getKvWService();
        Setting setting = service.settings();
        // Clearing happens after the fetch, so a failed request leaves the old settings in place,
        // but if the insert below fails the table is left empty. After success the table holds
        // exactly this one row.
        TableUtils.clearTable(settingConnector.getDao().getConnectionSource(), Setting.class);
        settingConnector.getDao().create(setting);
    }

    @Override
    protected String getSharedPreferenceKey() {
    return GROUP_ID;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        settingConnector = SettingConnector_.getInstance_(context);
    }
}
