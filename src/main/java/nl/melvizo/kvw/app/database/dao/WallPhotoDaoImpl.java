/*
 * Persists photo-wall entries with their image and links any already stored like to them.
 * initialize must run before use to build the image and like Daos. createAll inserts a batch in
 * one transaction, skipping entries without an image or whose external id is already stored. It
 * routes each remaining entry through create, which inserts the photo and its image, attaches a
 * matching like and writes the photo again. delete removes the image and the photo together in one
 * transaction.
 */
package nl.melvizo.kvw.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.model.Image;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;
import nl.melvizo.kvw.app.database.model.user.Like;

import timber.log.Timber;

public class WallPhotoDaoImpl extends BaseDao<WallPhoto, Long> {

    private Dao<Image, Integer> imageDao;
    private Dao<Like, Integer> likeDao;

    public WallPhotoDaoImpl(ConnectionSource connectionSource, Class<WallPhoto> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public WallPhotoDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<WallPhoto> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public void initialize() throws SQLException {
        super.initialize();
        imageDao = DaoManager.createDao(connectionSource, Image.class);
        imageDao.setObjectCache(true);
        // Unlike the image Dao, the like Dao gets no object cache.
        likeDao = DaoManager.createDao(connectionSource, Like.class);
    }

    @Override
    public int createAll(final List<WallPhoto> items) throws SQLException {
        Callable<Integer> transaction = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int createdRows = 0;

                // Null or empty input returns 0 without touching the table.
                if (items != null && !items.isEmpty()) {
                    for (WallPhoto item : items) {
                        // Only store wall photos with an image that are not stored yet
                        if (item.getImage() != null && queryBuilder().where().eq(WallPhoto.EXTERNAL_ID_FIELD, item.getExternalId()).countOf() == 0) {
                            // This calls the overriding create, not the base one, so each stored
                            // photo also gets its image row and its like lookup. Example: in a
                            // list of three where one entry has no image and one has an external
                            // id already in the table, only the remaining entry is created.
                            createdRows += create(item);
                        }
                    }
                }

                return createdRows;
            }
        };

        return TransactionManager.callInTransaction(connectionSource, transaction);
    }

    @Override
    public int delete(final WallPhoto photo) throws SQLException {
        Callable<Integer> transaction = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int deletedRows = 0;
                // The image is deleted before the photo, and both counts are summed into the
                // result.
                deletedRows += imageDao.delete(photo.getImage());
                return deletedRows + WallPhotoDaoImpl.super.delete(photo);
            }
        };

        return TransactionManager.callInTransaction(connectionSource, transaction);
    }

    @Override
    public int create(final WallPhoto photo) throws SQLException {
        Callable<Integer> transaction = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int createdRows = WallPhotoDaoImpl.super.create(photo);

                createdRows += insertImage(photo);

                // Setting a like only changes the in-memory photo; the update that follows writes
                // the photo's current state, including any like just set.
                findLike(photo);

                update(photo);

                return createdRows;
            }
        };

        return TransactionManager.callInTransaction(connectionSource, transaction);
    }

    private void findLike(WallPhoto photo) {
        QueryBuilder<Like, Integer> qb = likeDao.queryBuilder();
        try {
            // Matches the like table's wallPhoto_externalId column against this photo's external
            // id and takes the first row. If nothing matches, the photo's like is left as it was.
            qb.where().eq("wallPhoto_externalId", photo.getExternalId());
            Like like = qb.queryForFirst();
            if (like != null) {
                photo.setLike(like);
            }
        } catch (SQLException e) {
            Timber.e(e, "Could not find like for wall photo");
        }
    }

    private int insertImage(WallPhoto photo) throws SQLException {
        Image image = photo.getImage();

        int createdRows = 0;

        // createAll already filters out entries with no image, but a direct create call can pass
        // one; it then adds 0 rows.
        if (image != null) {
            image.setWallPhoto(photo);
            createdRows += imageDao.create(image);
        }

        return createdRows;
    }
}
