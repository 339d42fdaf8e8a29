/*
 * Background job that downloads the full news list and replaces the locally stored news with it.
 * The job is built only through newInstance, which wraps it in an Intent. init must run before
 * doWorkInBackground because it supplies the connector the work writes through. Failures are not
 * retried.
 */
package nl.melvizo.kvw.app.android.job.news;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.table.TableUtils;
import com.path.android.jobqueue.Params;

import java.util.List;
import java.util.concurrent.Callable;

import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.database.connector.news.NewsConnector;
import nl.melvizo.kvw.app.database.connector.news.NewsConnector_;
import nl.melvizo.kvw.app.database.model.news.NewsItem;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.service.NewsService;

public class GetNewsJob extends BaseJob
{
	private static final long serialVersionUID = 6133639785430890212L;

	public final static String GROUP_ID = GetNewsJob.class.getSimpleName();

	private NewsConnector newsConnector;

	private GetNewsJob()
	{
		// Low priority, runs only with a network connection, and shares a group with other news
		// jobs so the job queue runs them one at a time; caching is enabled with a TTL of 1000 *
		// 60 * 5, which works out to 300,000.
		super(new JobParams(new Params(JobPriority.LOW).requireNetwork().groupBy(GROUP_ID)).enableCache().setTTL(1000 * 60 * 5));
	}

	public static Intent newInstance(Context context)
	{
		return intent(context).job(new GetNewsJob()).get();
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable)
	{
		// Returning false stops the queue from re-running the job after an error, so another
		// refresh has to be scheduled anew.
		return false;
	}

	@Override
	protected void doWorkInBackground() throws Throwable
	{
		final NewsService service = AppApi.instance.getNewsService();
		final List<NewsItem> news = service.news();

		// The table is cleared only after the request has returned, so a thrown network error
		// keeps the old news. Clearing and inserting are one transaction, so a failed insert keeps
		// it too. Afterwards the table holds exactly the response.
		TransactionManager.callInTransaction(newsConnector.getDao().getConnectionSource(), new Callable<Void>()
		{
			@Override
			public Void call() throws Exception
			{
				TableUtils.clearTable(newsConnector.getDao().getConnectionSource(), NewsItem.class);
				newsConnector.getDao().createAll(news);
				return null;
			}
		});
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
		this.newsConnector = NewsConnector_.getInstance_(context);
	}
}
