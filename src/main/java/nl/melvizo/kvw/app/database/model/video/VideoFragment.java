package nl.melvizo.kvw.app.database.model.video;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import nl.melvizo.kvw.app.database.dao.VideoFragmentDaoImpl;
import nl.melvizo.kvw.app.database.model.Image;

/**
 * A playable fragment of the show, stored in kvw_video_fragment with its thumbnail Image. Filled
 * by Gson from the "fragments" of GET /fragments/.
 */
@DatabaseTable(tableName = "kvw_video_fragment", daoClass = VideoFragmentDaoImpl.class)
public class VideoFragment implements Serializable {

    private static final long serialVersionUID = 2380960331594613190L;

    /**
     * Local row key. It is kept apart from externalId, which holds the server's "id".
     */
    @DatabaseField(generatedId = true)
    long _id;

    /**
     * The id quiz questions refer to through their "fragment" key.
     */
    @SerializedName("id")
    @DatabaseField
    long externalId;

    @DatabaseField
    String title;

    /**
     * Empty when the player has to look the URL up elsewhere.
     */
    @SerializedName("video_url")
    @DatabaseField
    String videoURL;

    /**
     * Start and end in seconds. Null or at most 0 plays from the beginning.
     */
    @DatabaseField
    Integer start;

    @DatabaseField
    Integer end;

    @SerializedName("share_url")
    @DatabaseField
    String shareURL;

    /**
     * Stored by VideoFragmentDaoImpl in the image table and loaded with the fragment.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    Image thumbnail;

    /**
     * Local only: set once the fragment has been played, so categories prefer unwatched ones.
     */
    @DatabaseField
    boolean watched;

    public void setWatched(final boolean watched) {
        this.watched = watched;
    }

    public long getExternalId() {
        return externalId;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public Integer getStart() {
        return start;
    }

    public Integer getEnd() {
        return end;
    }

    public String getShareURL() {
        return shareURL;
    }

    public Image getThumbnail() {
        return thumbnail;
    }

    public boolean isWatched() {
        return watched;
    }
}
