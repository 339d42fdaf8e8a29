/*
 * Background job that downloads the featured photos and replaces the local featured-photo table
 * with them. newInstance wraps a new job in an Intent, and init sets the connector the work writes
 * through, so init must run first.
 */
package nl.melvizo.kvw.app.android.job.photo;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.table.TableUtils;
import com.path.android.jobqueue.Params;

import java.util.List;

import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.database.connector.photo.FeaturedConnector;
import nl.melvizo.kvw.app.database.connector.photo.FeaturedConnector_;
import nl.melvizo.kvw.app.database.model.photo.FeaturedPhoto;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.service.PhotoService;

public class GetFeaturedPhotosJob extends BaseJob
{
	private static final long serialVersionUID = -7975352330633925265L;

	public final static String GROUP_ID = GetFeaturedPhotosJob.class.getSimpleName();

	private FeaturedConnector featuredConnector;

	private GetFeaturedPhotosJob()
	{
		// Low priority, runs only with a network connection, and is grouped so featured-photo jobs
		// run one at a time.
		super(new JobParams(new Params(JobPriority.LOW).requireNetwork().groupBy(GROUP_ID)));
	}

	public static Intent newInstance(Context context)
	{
		return intent(context).job(new GetFeaturedPhotosJob()).get();
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable)
	{
		// A failed download or write is not retried.
		return false;
	}

	@Override
	protected void doWorkInBackground() throws Throwable
	{
		final PhotoService service = AppApi.instance.getPhotoService();
		final List<FeaturedPhoto> photos = service.getFeaturedPhotos(null, null);

		// The table is cleared only once the request has returned, so a network error thrown above
		// leaves the previous photos in place.
		TableUtils.clearTable(featuredConnector.getDao().getConnectionSource(), FeaturedPhoto.class);
		featuredConnector.getDao().createAll(photos);
	}

	@Override
	protected String getSharedPreferenceKey()
	{
		return GROUP_ID;
	}

	@Override
	public void init(Context context)
	{
		super.init(context);
		this.featuredConnector = FeaturedConnector_.getInstance_(context);
	}
}
