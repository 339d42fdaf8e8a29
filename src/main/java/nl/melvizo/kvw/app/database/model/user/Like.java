package nl.melvizo.kvw.app.database.model.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;

/**
 * The local user's like of a photo, stored in kvw_like. Local only, never in JSON.
 */
@DatabaseTable(daoClass = BaseDao.class, tableName = "kvw_like")
public class Like implements Serializable {

    private static final long serialVersionUID = 4726164335092757041L;

    @DatabaseField(generatedId = true)
    long _id;

    /**
     * Keyed on the photo's server id, in the column wallPhoto_externalId, so a like outlives the
     * photo rows that the photo jobs clear and store again (wall and featured alike).
     */
    @DatabaseField(foreign = true, foreignColumnName = WallPhoto.EXTERNAL_ID_FIELD)
    WallPhoto wallPhoto;

    public void setWallPhoto(final WallPhoto wallPhoto) {
        this.wallPhoto = wallPhoto;
    }
}
