/*
 * Challenge entity that serves both as the Gson target for server JSON and as an ORMLite row in
 * kvw_challenge, handled by ChallengeDaoImpl. Only fields with @DatabaseField are persisted.
 * duration, timeRemaining, remainingText, questionIds and participants live only in memory. Stored
 * participants and questions come back through two eager foreign collections. The progress helpers
 * walk questionsList to decide completion, count answers and pick the next question. update copies
 * server-side values onto an existing object without touching its ids or relations.
 */
package nl.melvizo.kvw.app.database.model.challenge;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

import nl.melvizo.kvw.app.database.dao.ChallengeDaoImpl;

@DatabaseTable(daoClass = ChallengeDaoImpl.class, tableName = "kvw_challenge")
public class Challenge extends BaseDaoEnabled {

    public static final String FIELD_PARTICIPANTS = "participantsList";

    public static final String FIELD_QUESTIONS = "questionsList";

    /**
     * Column of the local generated key _id. This is distinct from FIELD_CHALLENGE_ID, the column
     * holding the id read from the JSON key "id".
     */
    public static final String FIELD_LOCAL_ID = "_id";

    public static final String FIELD_CHALLENGE_ID = "challengeId";

    public static final String FIELD_COMPLETED = "completed";

    public static final String FIELD_CREATED = "created";

    @DatabaseField(generatedId = true)
    long _id;

    @SerializedName("id")
    @DatabaseField(columnName = FIELD_CHALLENGE_ID)
    long challengeId;

    @DatabaseField
    String title;

    @SerializedName("created_by")
    @DatabaseField
    long userId;

    @SerializedName("current_round")
    @DatabaseField
    long currentRound;

    @SerializedName("challenge_duration")
    long duration;

    @SerializedName("challenge_time_remaining")
    long timeRemaining;

    @SerializedName("remaining_text")
    String remainingText;

    /**
     * Boxed Boolean, so it can be null when never set. It is independent of isComplete, which
     * checks the questions instead.
     */
    @DatabaseField(columnName = FIELD_COMPLETED)
    Boolean completed;

    @SerializedName("created_date")
    @DatabaseField
    Date created;

    @SerializedName("modified_date")
    @DatabaseField
    Date modified;

    /**
     * Question ids as listed in the JSON. They are not persisted, so they are absent after a
     * reload from the database.
     */
    @SerializedName("questions")
    List<Long> questionIds;

    /**
     * owner and local are separate participant rows. With foreignAutoRefresh, ORMLite loads the
     * full participant when the challenge is read, not just its id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    ChallengeParticipant owner;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    ChallengeParticipant local;

    /**
     * Plain in-memory list that is not persisted; stored participants are read back through
     * participantsList instead.
     */
    List<ChallengeParticipant> participants;

    /**
     * Loaded together with the challenge and sorted on ChallengeParticipant's points column,
     * highest first.
     */
    @ForeignCollectionField(columnName = FIELD_PARTICIPANTS, eager = true, orderColumnName = ChallengeParticipant.FIELD_POINTS, orderAscending = false)
    ForeignCollection<ChallengeParticipant> participantsList;

    /**
     * Loaded eagerly with the challenge. No order column is given, so iteration order is whatever
     * the query returns, and the helper methods below follow that order.
     */
    @ForeignCollectionField(columnName = FIELD_QUESTIONS, eager = true, maxEagerLevel = 2)
    ForeignCollection<ChallengeQuestion> questionsList;

    public void setChallengeId(final long challengeId) {
        this.challengeId = challengeId;
    }

    public void setCompleted(final Boolean completed) {
        this.completed = completed;
    }

    public void setCreated(final Date created) {
        this.created = created;
    }

    public void setCurrentRound(final long currentRound) {
        this.currentRound = currentRound;
    }

    public void setDuration(final long duration) {
        this.duration = duration;
    }

    public void setLocal(final ChallengeParticipant local) {
        this.local = local;
    }

    public void setModified(final Date modified) {
        this.modified = modified;
    }

    public void setOwner(final ChallengeParticipant owner) {
        this.owner = owner;
    }

    public void setParticipants(final List<ChallengeParticipant> participants) {
        this.participants = participants;
    }

    public void setParticipantsList(final ForeignCollection<ChallengeParticipant> participantsList) {
        this.participantsList = participantsList;
    }

    public void setQuestionIds(final List<Long> questionIds) {
        this.questionIds = questionIds;
    }

    public void setQuestionsList(final ForeignCollection<ChallengeQuestion> questionsList) {
        this.questionsList = questionsList;
    }

    public void setRemainingText(final String remainingText) {
        this.remainingText = remainingText;
    }

    public void setTimeRemaining(final long timeRemaining) {
        this.timeRemaining = timeRemaining;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setUserId(final long userId) {
        this.userId = userId;
    }

    public void set_id(final long _id) {
        this._id = _id;
    }

    public long get_id() {
        return _id;
    }

    public long getChallengeId() {
        return challengeId;
    }

    public String getTitle() {
        return title;
    }

    public long getUserId() {
        return userId;
    }

    public long getCurrentRound() {
        return currentRound;
    }

    public long getDuration() {
        return duration;
    }

    public long getTimeRemaining() {
        return timeRemaining;
    }

    public String getRemainingText() {
        return remainingText;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public Date getCreated() {
        return created;
    }

    public Date getModified() {
        return modified;
    }

    public List<Long> getQuestionIds() {
        return questionIds;
    }

    public ChallengeParticipant getOwner() {
        return owner;
    }

    public ChallengeParticipant getLocal() {
        return local;
    }

    public List<ChallengeParticipant> getParticipants() {
        return participants;
    }

    public ForeignCollection<ChallengeParticipant> getParticipantsList() {
        return participantsList;
    }

    public ForeignCollection<ChallengeQuestion> getQuestionsList() {
        return questionsList;
    }

    /**
     * Copies the title, current round, completed flag, both dates, remaining time and text, and
     * duration from a freshly parsed challenge. _id, challengeId, userId, owner, local,
     * questionIds, participants and both collections are left unchanged, so this object keeps its
     * identity and links.
     */
    public void update(final Challenge challenge) {
        title = challenge.title;
        currentRound = challenge.currentRound;
        completed = challenge.completed;
        modified = challenge.modified;
        created = challenge.created;
        timeRemaining = challenge.timeRemaining;
        remainingText = challenge.remainingText;
        duration = challenge.duration;
    }

    /**
     * Returns true when questionsList is null or empty; otherwise returns true only if every
     * question is answered. For answered flags true, false, true, it returns false.
     */
    public boolean isComplete() {
        if (questionsList != null && !questionsList.isEmpty()) {
            for (final ChallengeQuestion question : questionsList) {
                if (!question.isAnswered()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Counts the answered questions and returns 0 when there are none. For flags true, false,
     * true, it returns 2.
     */
    public int numberOfQuestionsAnswered() {
        int result = 0;
        if (questionsList != null && !questionsList.isEmpty()) {
            for (final ChallengeQuestion question : questionsList) {
                if (question.isAnswered()) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Returns the first unanswered question in collection order, or null when the collection is
     * null, empty or fully answered. A null result therefore lines up with isComplete returning
     * true.
     */
    public ChallengeQuestion getNextQuestion() {
        if (questionsList != null && !questionsList.isEmpty()) {
            for (final ChallengeQuestion question : questionsList) {
                if (!question.isAnswered()) {
                    return question;
                }
            }
        }
        return null;
    }

}
