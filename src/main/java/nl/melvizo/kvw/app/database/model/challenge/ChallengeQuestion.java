/*
 * One question within a challenge, stored in kvw_challenge_question. It links the challenge to a
 * quiz question and to the quiz answer chosen for it. Challenge gathers these rows through its
 * questionsList and uses the answered flag to judge progress. answered and submitted are separate
 * flags, so either can be true without the other.
 */
package nl.melvizo.kvw.app.database.model.challenge;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;

@DatabaseTable(daoClass = BaseDao.class, tableName = "kvw_challenge_question")
public class ChallengeQuestion extends BaseDaoEnabled {

    public static final String FIELD_SUBMITTED = "submitted";

    public static final String FIELD_ANSWERED = "answered";

    @DatabaseField(generatedId = true)
    long _id;

    @DatabaseField(columnName = FIELD_ANSWERED)
    boolean answered;

    @DatabaseField(columnName = FIELD_SUBMITTED)
    boolean submitted;

    @DatabaseField
    Long duration;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    Challenge challenge;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    QuizQuestion quizQuestion;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    QuizAnswer quizAnswer;

    public void setAnswered(final boolean answered) {
        this.answered = answered;
    }

    public void setChallenge(final Challenge challenge) {
        this.challenge = challenge;
    }

    public void setDuration(final Long duration) {
        this.duration = duration;
    }

    public void setQuizAnswer(final QuizAnswer quizAnswer) {
        this.quizAnswer = quizAnswer;
    }

    public void setQuizQuestion(final QuizQuestion quizQuestion) {
        this.quizQuestion = quizQuestion;
    }


    public void setSubmitted(final boolean submitted) {
        this.submitted = submitted;
    }

    public void set_id(final long _id) {
        this._id = _id;
    }

    public long get_id() {
        return _id;
    }

    public Challenge getChallenge() {
        return challenge;
    }

    public QuizQuestion getQuizQuestion() {
        return quizQuestion;
    }

    public QuizAnswer getQuizAnswer() {
        return quizAnswer;
    }

    public Long getDuration() {
        return duration;
    }

    public boolean isAnswered() {
        return answered;
    }

    public boolean isSubmitted() {
        return submitted;
    }
}
