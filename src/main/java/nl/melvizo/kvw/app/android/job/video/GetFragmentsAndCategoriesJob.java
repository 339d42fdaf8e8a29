/*
 * Syncs video fragments incrementally and video categories in full. A run fetches the fragments
 * changed since the stored server time, adds them, saves the new server time, fetches all
 * categories, clears the category and category-video tables, and then recreates the categories.
 * Fragments must be stored first, because each category is linked only to fragments that are
 * already in the local database. Failures are not retried, and init must run before the work step
 * to set the four collaborator fields.
 */
package nl.melvizo.kvw.app.android.job.video;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.j256.ormlite.table.TableUtils;
import com.path.android.jobqueue.Params;

import java.util.List;

import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.android.manager.CategoryManager;
import nl.melvizo.kvw.app.android.manager.CategoryManager_;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.manager.VideoManager;
import nl.melvizo.kvw.app.android.manager.VideoManager_;
import nl.melvizo.kvw.app.database.model.video.Category;
import nl.melvizo.kvw.app.database.model.video.CategoryVideo;
import nl.melvizo.kvw.app.database.model.video.VideoFragment;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.model.video.VideoFragments;
import nl.melvizo.kvw.app.network.service.VideoService;

public class GetFragmentsAndCategoriesJob extends BaseJob {

    private static final long serialVersionUID = 2755315465029930533L;

    public static final String GROUP_ID = GetFragmentsAndCategoriesJob.class.getSimpleName();

    private CategoryManager categoryManager;
    private PreferenceManager_ pref;
    private VideoManager videoManager;
    private VideoService videoService;

    private GetFragmentsAndCategoriesJob() {
        // Low priority and needs a network connection. Caching is enabled with a lifetime of 5 ×
        // 60,000 = 300,000 ms.
        super(new JobParams(new Params(JobPriority.LOW)
                .requireNetwork()
                .groupBy(GROUP_ID))
                .enableCache()
                .setTTL(5 * DateUtils.MINUTE_IN_MILLIS));
    }

    public static Intent newInstance(Context context) {
        return intent(context)
                .job(new GetFragmentsAndCategoriesJob())
                .get();
    }

    @Override protected String getSharedPreferenceKey() {
        // Returns the class's simple name as the preference key, which is the same string as
        // GROUP_ID.
        return GROUP_ID;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A failed run is dropped rather than re-run.
        return false;
    }

    @Override protected void doWorkInBackground() throws Throwable {
        // Get all videofragments from api, since serverTime pref
        VideoFragments response = videoService.fragments(pref.serverTimeVideoFragment().get());

        // Add videofragments
        List<VideoFragment> videoFragments = response.getVideoFragments();
        // Fragments are stored before the server time advances. If createAll throws, the old time
        // is kept, and the next run asks for the same range again.
        videoManager.createAll(videoFragments);

        // Update server date
        pref.serverTimeVideoFragment().put(response.getServerTime());

        // Get fragment categories
        List<Category> categories = videoService.categories();

        // Clear tables
        TableUtils.clearTable(categoryManager.getCategoryConnector().getDao().getConnectionSource(), Category.class);
        // Both tables are emptied so that category-to-fragment links are rebuilt from scratch
        // instead of piling up duplicates from earlier runs.
        TableUtils.clearTable(categoryManager.getCategoryVideoConnector().getDao().getConnectionSource(), CategoryVideo.class);

        categoryManager.createAllCategories(categories);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        pref = new PreferenceManager_(context);
        videoService = AppApi.instance.getVideoService();
        videoManager = VideoManager_.getInstance_(context);
        categoryManager = CategoryManager_.getInstance_(context);
    }
}
