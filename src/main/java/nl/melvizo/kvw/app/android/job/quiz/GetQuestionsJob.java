/*
 * Fetches quiz questions newer than a stored server-time cursor, inserts them in one database
 * transaction, then advances the cursor to the time the server reports. On its first successful
 * run after mock questions were loaded, it also deletes those mock questions, and a preference
 * flag stops that from happening again. init must run first, since it sets the manager,
 * preferences and service the work uses.
 */
package nl.melvizo.kvw.app.android.job.quiz;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.misc.TransactionManager;
import com.path.android.jobqueue.Params;

import java.util.List;
import java.util.concurrent.Callable;

import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.manager.QuizManager;
import nl.melvizo.kvw.app.android.manager.QuizManager_;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.model.quiz.QuizQuestions;
import nl.melvizo.kvw.app.network.service.QuizService;

// Get questions from the server and write them to the local database.
public class GetQuestionsJob extends BaseJob
{
	private static final long serialVersionUID = 2911585690372439258L;
	public static final String GROUP_ID = GetQuestionsJob.class.getSimpleName();

	private QuizManager quizManager;
	private PreferenceManager_ pref;
	private QuizService quizService;

	private GetQuestionsJob()
	{
		// Low priority, network only, grouped so two fetches never run at once, with caching
		// enabled and a TTL of 1000 * 60 * 5, which is 300,000.
		super(new JobParams(new Params(JobPriority.LOW).requireNetwork().groupBy(GROUP_ID)).enableCache().setTTL(1000 * 60 * 5));
	}

	public static Intent newInstance(Context context)
	{
		return intent(context).job(new GetQuestionsJob()).get();
	}

	@Override
	protected void doWorkInBackground() throws Throwable
	{
		final QuizQuestions questions = quizService.questions(pref.serverTimeQuizQuestion().get());
		final List<QuizQuestion> quizQuestions = questions.getQuestions();

		Callable<Void> callable = new Callable<Void>()
		{
			@Override
			public Void call() throws Exception
			{
				quizManager.insertAll(quizQuestions);
				return null;
			}
		};

		// The cursor below is written only after this transaction succeeds; if it were stored
		// first, a failed insert would make the next fetch skip those questions.
		TransactionManager.callInTransaction(quizManager.getQuizQuestionConnector().getDao().getConnectionSource(), callable);

		// Store the server time returned by the server so that when we fetch the latest question data, we'll do this with
		// the latest cursor.
		pref.serverTimeQuizQuestion().put(questions.getServerTime());

		// Remove all mock data if it exists and we haven't removed this yet.
		if (pref.loadedMockData().get() && !pref.deletedMockData().get())
		{
			quizManager.clearMockQuestions();
			pref.deletedMockData().put(true);
		}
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
		quizManager = QuizManager_.getInstance_(context);
		pref = new PreferenceManager_(context);
		quizService = AppApi.instance.getQuizService();
	}
}
