/*
 * Maps one quiz question to the kvw_quiz_question table and to JSON, and holds its answers in two
 * places. Parsing JSON fills listAnswers from the answers array, which is never stored. Reading
 * from the database eagerly fills foreignAnswers with every QuizAnswer row that points back to
 * this question. getIncorrectAnswer reads only foreignAnswers, so a question that was parsed but
 * never loaded from the database yields null unless that collection has been set. The constants at
 * the end name the columns for the external id and for the answered, deleted and mock flags.
 */
package nl.melvizo.kvw.app.database.model.quiz;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import nl.melvizo.kvw.app.database.dao.QuizQuestionDaoImpl;
import nl.melvizo.kvw.app.database.model.Image;

@DatabaseTable(tableName = "kvw_quiz_question", daoClass = QuizQuestionDaoImpl.class)
public class QuizQuestion implements Serializable {

	private static final long serialVersionUID = -1514991734879701281L;

	@DatabaseField(generatedId = true)
	long _id;

	@SerializedName("id")
	@DatabaseField
	long externalId;

	/**
	 * Because eager is true, the collection loads together with the question and can be iterated
	 * without a further query; it is null until set or until the question is read through ORMLite.
	 */
	@ForeignCollectionField(eager = true)
	ForeignCollection<QuizAnswer> foreignAnswers;

	@DatabaseField
	String question;

	@DatabaseField
	String description;

	@SerializedName("fragment")
	@DatabaseField
	long fragmentId;

	@SerializedName("created_date")
	@DatabaseField
	Date created;

	@SerializedName("modified_date")
	@DatabaseField
	Date modified;

	@SerializedName("has_long_answer")
	@DatabaseField
	Boolean hasLongAnswer;

	@DatabaseField
	boolean isMock;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	Image image;

	/**
	 * This field has no DatabaseField, so these answers are lost on save; each one must be stored
	 * as its own QuizAnswer row with quizQuestion set before it shows up in foreignAnswers.
	 */
	@SerializedName("answers")
	List<QuizAnswer> listAnswers;

	/**
	 * Boxed, so it can be null in memory; the column is declared with a default of false and is
	 * named by FIELD_IS_ANSWERED.
	 */
	@DatabaseField(columnName = FIELD_IS_ANSWERED, defaultValue = "false")
	Boolean isAnswered;

	@SerializedName("deleted")
	@DatabaseField
	Boolean isDeleted;

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExternalId(long externalId) {
		this.externalId = externalId;
	}

	public void setForeignAnswers(ForeignCollection<QuizAnswer> foreignAnswers) {
		this.foreignAnswers = foreignAnswers;
	}

	public void setFragmentId(long fragmentId) {
		this.fragmentId = fragmentId;
	}

	public void setHasLongAnswer(Boolean hasLongAnswer) {
		this.hasLongAnswer = hasLongAnswer;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setIsAnswered(Boolean isAnswered) {
		this.isAnswered = isAnswered;
	}

	public void setIsDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public void setListAnswers(List<QuizAnswer> listAnswers) {
		this.listAnswers = listAnswers;
	}

	public void setMock(boolean isMock) {
		this.isMock = isMock;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public void setQuestion(String question) {
		this.question = question;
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

	public Date getCreated() {
		return created;
	}

	public Date getModified() {
		return modified;
	}

	public String getQuestion() {
		return question;
	}

	public String getDescription() {
		return description;
	}

	public ForeignCollection<QuizAnswer> getForeignAnswers() {
		return foreignAnswers;
	}

	public long getFragmentId() {
		return fragmentId;
	}

	public Image getImage() {
		return image;
	}

	public Boolean getIsAnswered() {
		return isAnswered;
	}

	public Boolean getIsDeleted() {
		return isDeleted;
	}

	public boolean isMock() {
		return isMock;
	}

	public Boolean getHasLongAnswer() {
		return hasLongAnswer;
	}

	public List<QuizAnswer> getListAnswers() {
		return listAnswers;
	}

	/**
	 * Returns the first answer, in the collection's iteration order, whose isCorrect is false, or
	 * null when the collection is missing, empty or holds only correct answers.
	 */
	public QuizAnswer getIncorrectAnswer() {
		if (foreignAnswers == null || foreignAnswers.isEmpty()) {
			return null;
		}
		for (QuizAnswer answer : foreignAnswers) {
			if (answer.isCorrect() == false) {
				return answer;
			}
		}
		return null;
	}

	public static final String FIELD_EXTERNAL_ID = "externalId";

	public static final String FIELD_IS_ANSWERED = "isAnswered";
	public static final String FIELD_IS_DELETED = "isDeleted";
	public static final String FIELD_IS_MOCK = "isMock";
}
