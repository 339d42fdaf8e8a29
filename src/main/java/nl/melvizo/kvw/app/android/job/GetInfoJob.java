/*
 * Fetches the info record from the backend and upserts it into the local ORMLite database. init
 * looks up the Info DAO through the app's database helper, and doWorkInBackground then calls the
 * service and writes the result through that DAO. The job runs at medium priority, needs network,
 * is grouped by class name and has caching enabled.
 */
package nl.melvizo.kvw.app.android.job;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.path.android.jobqueue.Params;

import java.sql.SQLException;

import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.model.Info;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.service.KvWService;

public class GetInfoJob extends BaseJob {

    private static final long serialVersionUID = -8579053438239701112L;
    // CONSTANTS -------------------------------------------------------------------------------------------------------
    public static final String GROUP_ID = GetInfoJob.class.getSimpleName();

    // INSTANCE VARIABLES ----------------------------------------------------------------------------------------------
    private Dao<Info, ?> dao;

    private GetInfoJob() {
        super(new JobParams(new Params(JobPriority.MID)
                .requireNetwork()
                .groupBy(GROUP_ID))
                .enableCache()
                .setTTL(300000L));
    }

    public static Intent newInstance(Context context) {
        return intent(context).job(new GetInfoJob()).get();
    }

    @Override
    protected void doWorkInBackground() throws Throwable {
        KvWService service    = AppApi.instance.getKvWService();
        Info info             = service.info();
        // createOrUpdate inserts the row when its id is absent and updates it otherwise, so
        // repeated runs keep one row per id rather than adding copies.
        dao.createOrUpdate(info);
    }

    @Override
    protected String getSharedPreferenceKey() {
        return GROUP_ID;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        AppDatabase appDatabase = OpenHelperManager.getHelper(context, AppDatabase.class);
        try {
            dao = appDatabase.getDao(Info.class);
        } catch (SQLException e) {
            Log.e(GROUP_ID, "Could not create DAO dao", e);
        }
    }
}
