package nl.selvador.android.libraries.jobs.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.path.android.jobqueue.BaseJob;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.di.DependencyInjector;

import java.io.Serializable;

import nl.selvador.android.libraries.jobs.EIBaseJob;

/**
 * Runs the jobs it is started with: the job travels in the {@link #KEY_JOB} extra and is added to
 * one JobManager that lives as long as the service.
 * <p/>
 * Every job gets {@link EIBaseJob#init(Context)} before it runs. This happens through the job
 * queue's injector, which runs after a persistent job has been stored and again on the copy that
 * is read back for running, so fields filled by init are never serialized.
 */
public abstract class BaseJobService extends Service {

    public static final String KEY_JOB = "key_job";

    private JobManager jobManager;

    /**
     * The job queue configuration, or null for the default one. A configuration of your own must
     * set an injector that calls {@link EIBaseJob#init(Context)}.
     */
    public abstract Configuration getConf();

    @Override
    public void onCreate() {
        super.onCreate();

        Configuration configuration = getConf();
        if (configuration == null) {
            configuration = new Configuration.Builder(this)
                    .injector(new JobInjector(getApplicationContext()))
                    .build();
        }
        jobManager = new JobManager(this, configuration);
    }

    /**
     * Adds the job of the intent, if any; a sticky restart brings no intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Serializable job = intent.getSerializableExtra(KEY_JOB);
            if (job instanceof Job) {
                jobManager.addJob((Job) job);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        jobManager.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static class JobInjector implements DependencyInjector {

        private final Context context;

        JobInjector(Context context) {
            this.context = context;
        }

        @Override
        public void inject(BaseJob job) {
            if (job instanceof EIBaseJob) {
                ((EIBaseJob) job).init(context);
            }
        }
    }
}
