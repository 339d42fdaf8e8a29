/*
 * Background job that loads one page of wall photos from the server into the local database,
 * either appending to what is stored or, on refresh, replacing it. The page is chosen by offset
 * and its size by AppDefinitions.NUMBER_OF_PHOTOS. init sets the connector and must run before the
 * work.
 */
package nl.melvizo.kvw.app.android.job.photo;

import android.content.Context;
import android.content.Intent;

import com.path.android.jobqueue.Params;

import java.util.List;

import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.AppDefinitions;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.database.connector.photo.WallPhotoConnector;
import nl.melvizo.kvw.app.database.connector.photo.WallPhotoConnector_;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.service.PhotoService;

public class GetPhotosJob extends BaseJob
{
	private static final long serialVersionUID = 5471975454156613038L;

	public final static String GROUP_ID = GetPhotosJob.class.getSimpleName();

	private WallPhotoConnector wallPhotoConnector;

	/**
	 * When true, the stored wall photos are deleted before this page is inserted; offset is handed
	 * to the service unchanged and may be null.
	 */
	private boolean refresh;
	private Integer offset;

	private GetPhotosJob(final boolean refresh, final Integer offset)
	{
		super(new JobParams(new Params(JobPriority.LOW).requireNetwork().groupBy(GROUP_ID)));
		this.refresh = refresh;
		this.offset = offset;
	}

	public static Intent newInstance(Context context, final boolean refresh, final Integer offset)
	{
		return intent(context).job(new GetPhotosJob(refresh, offset)).get();
	}

	@Override
	protected void doWorkInBackground() throws Throwable
	{
		final PhotoService service = AppApi.instance.getPhotoService();
		final List<WallPhoto> photos = service.getPhotos(AppDefinitions.NUMBER_OF_PHOTOS, offset, 0);

		// Deleting happens after the request returns, so a failed fetch leaves the stored photos
		// untouched; without refresh the page is added to the existing rows.
		if (refresh)
		{
			wallPhotoConnector.deleteAll();
		}

		wallPhotoConnector.getDao().createAll(photos);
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
		this.wallPhotoConnector = WallPhotoConnector_.getInstance_(context);
	}
}
