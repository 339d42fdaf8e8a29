package nl.melvizo.kvw.app.database.model.video;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import nl.selvador.android.libraries.database.BaseDao;

/**
 * Links a Category to one of its VideoFragments, stored in kvw_category_video. Local only.
 */
@DatabaseTable(daoClass = BaseDao.class, tableName = "kvw_category_video")
public class CategoryVideo implements Serializable {

    private static final long serialVersionUID = 6154370418766243270L;

    @DatabaseField(generatedId = true)
    long _id;

    /**
     * Both ends are loaded with the link, so the player gets a complete fragment.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    Category category;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    VideoFragment videoFragment;

    public CategoryVideo() {
    }

    public CategoryVideo(final Category category, final VideoFragment videoFragment) {
        this.category = category;
        this.videoFragment = videoFragment;
    }

    public Category getCategory() {
        return category;
    }

    public VideoFragment getVideoFragment() {
        return videoFragment;
    }
}
