package nl.melvizo.kvw.app.database.model.user;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import nl.selvador.android.libraries.database.BaseDao;

/**
 * A friend of the local user, stored in kvw_friend. Filled from the friends list JSON or copied
 * from a network User.
 */
@DatabaseTable(daoClass = BaseDao.class, tableName = "kvw_friend")
public class Friend extends BaseDaoEnabled {

    /**
     * Local row id. The friend's server user id is kept in userId.
     */
    @DatabaseField(generatedId = true)
    long _id;

    /**
     * Null when the user it was copied from had no id yet.
     */
    @SerializedName("id")
    @DatabaseField
    Long userId;

    @DatabaseField
    String nickname;

    @DatabaseField
    String motto;

    /**
     * Image path for ImageUtil, not a full URL.
     */
    @DatabaseField
    String image;

    public void setUserId(final Long userId) {
        this.userId = userId;
    }

    public void setNickname(final String nickname) {
        this.nickname = nickname;
    }

    public void setMotto(final String motto) {
        this.motto = motto;
    }

    public void setImage(final String image) {
        this.image = image;
    }

    public Long getUserId() {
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
}
