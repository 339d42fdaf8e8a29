/*
 * Unchecked exception for a challenge question that is incomplete; its four constructors pass an
 * optional message and cause straight to RuntimeException, so callers need not declare it.
 */
package nl.melvizo.kvw.app.android.job.exception;

public class IncompleteChallengeQuestionException extends RuntimeException
{
	private static final long serialVersionUID = -2328923240437695748L;

	public IncompleteChallengeQuestionException()
	{
		super();
	}

	public IncompleteChallengeQuestionException(final String message)
	{
		super(message);
	}

	public IncompleteChallengeQuestionException(final String message, final Throwable cause)
	{
		super(message, cause);
	}

	public IncompleteChallengeQuestionException(final Throwable cause)
	{
		super(cause);
	}
}
