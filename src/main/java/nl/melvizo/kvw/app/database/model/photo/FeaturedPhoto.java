/*
 * Stores photos with the same columns as WallPhoto, but in its own kvw_featured_photos table and
 * with its own DAO class.
 */
package nl.melvizo.kvw.app.database.model.photo;

import com.j256.ormlite.table.DatabaseTable;

import nl.melvizo.kvw.app.database.dao.FeaturedPhotoDaoImpl;

@DatabaseTable(tableName = "kvw_featured_photos", daoClass = FeaturedPhotoDaoImpl.class)
public class FeaturedPhoto extends WallPhoto {

    private static final long serialVersionUID = 7865314680738371749L;

}
