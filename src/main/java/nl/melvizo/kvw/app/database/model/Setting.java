/*
 * Settings record filled from JSON by Gson and stored by ORMLite in kvw_setting; each
 * @SerializedName gives the server key for the field beside it. It carries on/off switches for
 * news and for the last episode, the id of that episode, and the latest and minimum Android app
 * versions as plain strings.
 */
package nl.melvizo.kvw.app.database.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import nl.selvador.android.libraries.database.BaseDao;

@DatabaseTable(daoClass = BaseDao.class, tableName = "kvw_setting")
public class Setting {

    public static final String FIELD_ID = "_id";

    @SerializedName("news_active")
    @DatabaseField
    boolean newsActive;

    @SerializedName("last_episode_active")
    @DatabaseField
    boolean lastEpisodeActive;

    @SerializedName("android_latest_app_version")
    @DatabaseField
    String latestAppVersion;

    @SerializedName("android_minimum_required_version")
    @DatabaseField
    String minimumRequiredVersion;

    @SerializedName("last_episode_id")
    @DatabaseField
    String lastEpisodeId;

    @DatabaseField(generatedId = true)
    long _id;

    public void setLastEpisodeActive(final boolean lastEpisodeActive) {
        this.lastEpisodeActive = lastEpisodeActive;
    }

    public void setLastEpisodeId(final String lastEpisodeId) {
        this.lastEpisodeId = lastEpisodeId;
    }

    public void setLatestAppVersion(final String latestAppVersion) {
        this.latestAppVersion = latestAppVersion;
    }

    public void setMinimumRequiredVersion(final String minimumRequiredVersion) {
        this.minimumRequiredVersion = minimumRequiredVersion;
    }

    public void setNewsActive(final boolean newsActive) {
        this.newsActive = newsActive;
    }

    public void set_id(final long _id) {
        this._id = _id;
    }

    public long get_id() {
        return _id;
    }

    public boolean isNewsActive() {
        return newsActive;
    }

    public boolean isLastEpisodeActive() {
        return lastEpisodeActive;
    }

    public String getLatestAppVersion() {
        return latestAppVersion;
    }

    public String getMinimumRequiredVersion() {
        return minimumRequiredVersion;
    }

    public String getLastEpisodeId() {
        return lastEpisodeId;
    }
}
