package nl.melvizo.kvw.app.database.model.video;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import nl.melvizo.kvw.app.database.dao.CategoryDaoImpl;
import nl.melvizo.kvw.app.database.model.Image;

/**
 * A video category, stored in kvw_category with its Image. Filled by Gson from GET /categories/.
 */
@DatabaseTable(tableName = "kvw_category", daoClass = CategoryDaoImpl.class)
public class Category implements Serializable {

    private static final long serialVersionUID = -3260716214525312796L;

    /**
     * Local row key, used to find the category's CategoryVideo rows.
     */
    @DatabaseField(generatedId = true)
    long _id;

    @SerializedName("id")
    @DatabaseField
    long externalId;

    @DatabaseField
    String name;

    /**
     * Stored by CategoryDaoImpl in the image table and loaded with the category.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    Image image;

    /**
     * External ids of the category's fragments. JSON only: the links are stored as CategoryVideo
     * rows, so this is null on a category read from the database.
     */
    List<Long> fragments;

    public long get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public Image getImage() {
        return image;
    }

    public List<Long> getFragments() {
        return fragments;
    }
}
