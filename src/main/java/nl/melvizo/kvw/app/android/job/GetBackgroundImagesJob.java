/*
 * Fetches the home screen background images from the backend and replaces the locally stored set
 * with them. newInstance wraps a fresh job in an Intent. init must run before doWorkInBackground
 * because it supplies the ImageConnector the work uses. The job is low priority, needs network and
 * is grouped under its class name, so the job queue runs jobs of this group one at a time.
 */
package nl.melvizo.kvw.app.android.job;

import android.content.Context;
import android.content.Intent;

import com.path.android.jobqueue.Params;

import java.util.List;

import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.database.connector.ImageConnector;
import nl.melvizo.kvw.app.database.connector.ImageConnector_;
import nl.melvizo.kvw.app.database.model.Image;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.service.KvWService;

public class GetBackgroundImagesJob extends BaseJob {

    private static final long serialVersionUID = 6029543227177700487L;
    // CONSTANTS -------------------------------------------------------------------------------------------------------
    public static final String GROUP_ID = GetBackgroundImagesJob.class.getSimpleName();

    // INSTANCE VARIABLES ----------------------------------------------------------------------------------------------
    private ImageConnector imageConnector;

    private GetBackgroundImagesJob() {
        super(new JobParams(new Params(JobPriority.LOW)
                .requireNetwork()
                .groupBy(GROUP_ID))
                .enableCache()
                .setTTL(300000L));
    }

    public static Intent newInstance(Context context) {
        return intent(context).job(new GetBackgroundImagesJob()).get();
    }

    @Override
    protected void doWorkInBackground() throws Throwable {
        KvWService service       = AppApi.instance.getKvWService();
        List<Image> imageList    = service.backgrounds();
        // The delete runs only after the fetch returns, so a failed request keeps the old images,
        // while a null or empty response leaves none stored.
        imageConnector.deleteBackgroundImages();
        if(imageList != null && !imageList.isEmpty()) {
            for (Image image : imageList) {
                // Each image is flagged as a home background before the insert, so every stored
                // row carries the flag.
                image.setHomeBackground(true);
            }
            imageConnector.getDao().createAll(imageList);
        }
    }

    @Override
    protected String getSharedPreferenceKey() {
    return GROUP_ID;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        imageConnector = ImageConnector_.getInstance_(context);
    }
}
