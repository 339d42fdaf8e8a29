/*
 * Android service that runs the job queue through its library base class, adding nothing of its
 * own beyond a call to the base onCreate.
 */
package nl.melvizo.kvw.app.android.service;

import com.path.android.jobqueue.config.Configuration;

import nl.selvador.android.libraries.jobs.service.BaseJobService;

import org.androidannotations.annotations.EService;

@EService
public class JobService extends BaseJobService {

    @Override
    public Configuration getConf() {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }
}
