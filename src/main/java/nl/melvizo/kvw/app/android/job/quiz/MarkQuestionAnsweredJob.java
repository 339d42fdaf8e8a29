/*
 * Records locally that a quiz question was answered and stores its id as the previously answered
 * question. It touches only the local database and preferences, so it does not require a network,
 * and it is persisted so a queued mark survives a restart.
 */
package nl.melvizo.kvw.app.android.job.quiz;

import android.content.Context;
import android.content.Intent;

import com.path.android.jobqueue.Params;

import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.manager.QuizManager;
import nl.melvizo.kvw.app.android.manager.QuizManager_;

// Mark a question as answered locally and remember it as the previously answered question.
public class MarkQuestionAnsweredJob extends BaseJob
{
	public static final String GROUP_ID = MarkQuestionAnsweredJob.class.getSimpleName();
	private static final long serialVersionUID = 5813578796568763302L;

	private QuizManager quizManager;
	private PreferenceManager_ pref;
	/**
	 * The id is a field so that it is serialized with the persisted job.
	 */
	private long questionId;

	private MarkQuestionAnsweredJob(long questionId)
	{
		super(new JobParams(new Params(JobPriority.LOW).persist().groupBy(GROUP_ID)));
		this.questionId = questionId;
	}

	public static Intent newInstance(Context context, long questionId)
	{
		return intent(context).job(new MarkQuestionAnsweredJob(questionId)).get();
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable)
	{
		// No retry: if marking fails, the job is dropped and the preference below is not updated.
		return false;
	}

	@Override
	protected void doWorkInBackground() throws Throwable
	{
		quizManager.markQuestionAsAnswered(questionId);
		pref.previousAnsweredQuestion().put(questionId);
	}

	@Override
	protected String getSharedPreferenceKey()
	{
		// Returns null, where the other jobs return their GROUP_ID.
		return null;
	}

	@Override
	public void init(Context context)
	{
		super.init(context);
		quizManager = QuizManager_.getInstance_(context);
		pref = new PreferenceManager_(context);
	}
}
