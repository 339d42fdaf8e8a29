/*
 * Maps one answer option of a quiz to the kvw_quiz_answer table and to JSON, where result_title
 * and result_description fill title and description. Each answer points to its QuizQuestion
 * through a foreign id, and that link is what lets QuizQuestion load its answers as a collection.
 */
package nl.melvizo.kvw.app.database.model.quiz;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.types.AnswerType;

@DatabaseTable(tableName = "kvw_quiz_answer", daoClass = BaseDao.class)
public class QuizAnswer implements Serializable {

	private static final long serialVersionUID = -4000564604306291707L;

	@DatabaseField(generatedId = true)
	long _id;

	@DatabaseField
	String answer;

	@SerializedName("result_description")
	@DatabaseField
	String description;

	@SerializedName("id")
	@DatabaseField
	long externalId;

	/**
	 * Stored as the question's _id, and QuizQuestion's eager foreignAnswers collection is filled
	 * by matching this column, so an answer saved without it does not appear there.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	QuizQuestion quizQuestion;

	@SerializedName("result_title")
	@DatabaseField
	String title;

	@DatabaseField
	AnswerType type;

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExternalId(long externalId) {
		this.externalId = externalId;
	}

	public void setQuizQuestion(QuizQuestion quizQuestion) {
		this.quizQuestion = quizQuestion;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(AnswerType type) {
		this.type = type;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public long get_id() {
		return _id;
	}

	public long getExternalId() {
		return externalId;
	}

	public String getAnswer() {
		return answer;
	}

	public AnswerType getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public QuizQuestion getQuizQuestion() {
		return quizQuestion;
	}

	/**
	 * Only CORRECT counts: a null or any other type returns false, so getIncorrectAnswer treats an
	 * answer with no type as incorrect.
	 */
	public boolean isCorrect() {
		return type == AnswerType.CORRECT;
	}
}
