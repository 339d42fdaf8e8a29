/*
 * Background job that posts a user's comment on a wall photo and announces the server's reply as
 * an event. Because the job is persisted, its fields are serialized with it, and the post is still
 * sent after a restart once a network connection is available.
 */
package nl.melvizo.kvw.app.android.job.photo;

import android.content.Context;
import android.content.Intent;

import com.path.android.jobqueue.Params;

import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.event.base.NetworkStatus;
import nl.melvizo.kvw.app.android.event.photo.PostPhotoWallCommentEvent;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.model.photo.WallPhotoComment;
import nl.melvizo.kvw.app.network.service.PhotoService;

public class PhotoCommentPostJob extends BaseJob
{
	private static final long serialVersionUID = 2947014190950215213L;

	public final static String GROUP_ID = PhotoCommentPostJob.class.getSimpleName();

	private String comment;
	private long userId;
	private String deviceToken;
	private long photoId;

	private PhotoCommentPostJob(final String comment, final long userId, final String deviceToken, final long photoId)
	{
		// persist keeps the queued job across app restarts, which is why the class carries a
		// serialVersionUID.
		super(new JobParams(new Params(JobPriority.LOW).persist().requireNetwork().groupBy(GROUP_ID)));
		this.comment = comment;
		this.userId = userId;
		this.deviceToken = deviceToken;
		this.photoId = photoId;
	}

	/**
	 * The deviceId argument is stored as the job's deviceToken and sent to the service under that
	 * name.
	 */
	public static Intent newInstance(Context context, final String comment, final long userId, final String deviceId, final long photoId)
	{
		return intent(context).job(new PhotoCommentPostJob(comment, userId, deviceId, photoId)).get();
	}

	@Override
	protected void doWorkInBackground() throws Throwable
	{
		final PhotoService service = AppApi.instance.getPhotoService();
		final WallPhotoComment wallPhotoComment = service.postComment(photoId, userId, deviceToken, comment);
		// The event is posted only after postComment returns, carrying the created comment and
		// NetworkStatus.AVAILABLE; a thrown error skips it.
		new PostPhotoWallCommentEvent(wallPhotoComment, NetworkStatus.AVAILABLE).postEvent();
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
	}
}
