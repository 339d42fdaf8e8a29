/*
 * A participant in a challenge, stored in kvw_challenge_participant and linked back to its
 * Challenge by a foreign column. Challenge reads these rows through its participantsList
 * collection, sorted on the points column, and also references two of them as owner and local.
 * Each row keeps the server user id, a nickname, motto, image, points and a
 * ChallengeParticipantStatus.
 */
package nl.melvizo.kvw.app.database.model.challenge;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import nl.selvador.android.libraries.database.BaseDao;

@DatabaseTable(daoClass = BaseDao.class, tableName = "kvw_challenge_participant")
public class ChallengeParticipant extends BaseDaoEnabled {

    /**
     * Column names are exposed so that queries, and the ordering in Challenge, can refer to them;
     * FIELD_POINTS is the sort column of participantsList.
     */
    public static final String FIELD_POINTS = "points";

    public static final String FIELD_PARTICIPANT_STATUS = "status";

    public static final String FIELD_PARTICIPANT_USER_ID = "userId";

    public static final String FIELD_CHALLENGE_ID = "challengeId";

    @DatabaseField(generatedId = true)
    long _id;

    @SerializedName("user_id")
    @DatabaseField(columnName = FIELD_PARTICIPANT_USER_ID)
    long userId;

    @DatabaseField
    String nickname;

    @DatabaseField
    String motto;

    @DatabaseField
    String image;

    @DatabaseField(columnName = FIELD_POINTS)
    long points;

    /**
     * With no dataType given, ORMLite stores the enum by its constant name, such as Accepted, not
     * by its getValue string.
     */
    @DatabaseField(columnName = FIELD_PARTICIPANT_STATUS)
    ChallengeParticipantStatus status;

    /**
     * This column is named challengeId but holds the parent's generated _id, because ORMLite
     * stores a foreign object by its id field. It is not Challenge.challengeId from the server.
     */
    @DatabaseField(columnName = FIELD_CHALLENGE_ID, foreign = true, foreignAutoRefresh = true)
    Challenge challenge;

    public void setChallenge(final Challenge challenge) {
        this.challenge = challenge;
    }

    public void setImage(final String image) {
        this.image = image;
    }

    public void setMotto(final String motto) {
        this.motto = motto;
    }

    public void setNickname(final String nickname) {
        this.nickname = nickname;
    }

    public void setPoints(final long points) {
        this.points = points;
    }

    public void setStatus(final ChallengeParticipantStatus status) {
        this.status = status;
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

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMotto() {
        return motto;
    }

    public String getImage() {
        return image;
    }

    public long getPoints() {
        return points;
    }

    public ChallengeParticipantStatus getStatus() {
        return status;
    }

    public Challenge getChallenge() {
        return challenge;
    }
}
