/*
 * DAO for FeaturedPhoto that stores each photo with its Image row and links it to an existing
 * Like. initialize opens a cached Image DAO and a Like DAO on the same connection source. create
 * inserts the photo, its image and the like link in one transaction, and delete removes the image
 * and then the photo. createAll calls create for each photo it accepts inside one outer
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
import nl.melvizo.kvw.app.database.model.photo.FeaturedPhoto;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;
import nl.melvizo.kvw.app.database.model.user.Like;

import timber.log.Timber;

public class FeaturedPhotoDaoImpl extends BaseDao<FeaturedPhoto, Long> {

    private Dao<Image, Integer> imageDao;
    private Dao<Like, Integer> likeDao;

    public FeaturedPhotoDaoImpl(ConnectionSource connectionSource, Class<FeaturedPhoto> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public FeaturedPhotoDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<FeaturedPhoto> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public void initialize() throws SQLException {
        super.initialize();
        imageDao = DaoManager.createDao(connectionSource, Image.class);
        imageDao.setObjectCache(true);
        likeDao = DaoManager.createDao(connectionSource, Like.class);
    }

    @Override
    public int createAll(final List<FeaturedPhoto> items) throws SQLException {
        Callable<Integer> transaction = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int createdRows = 0;
                if (items != null && !items.isEmpty()) {
                    for (FeaturedPhoto item : items) {
                        // A photo is skipped when it has no image or when a row with the same
                        // external id already exists, so repeated calls do not insert duplicates.
                        if (item.getImage() != null && queryBuilder().where().eq(WallPhoto.EXTERNAL_ID_FIELD, item.getExternalId()).countOf() == 0) {
                            createdRows += create(item);
                        }
                    }
                }
                // The total counts rows, not photos: each accepted photo adds 1 for itself plus 1
                // for its image. So 3 items, one lacking an image and one already stored, return
                // 2.
                return createdRows;
            }
        };
        return TransactionManager.callInTransaction(connectionSource, transaction);
    }

    @Override
    public int delete(final FeaturedPhoto photo) throws SQLException {
        Callable<Integer> transaction = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int deletedRows = 0;
                // The image row is removed first, then the photo; the result is the sum of both
                // counts.
                deletedRows += imageDao.delete(photo.getImage());
                return deletedRows + FeaturedPhotoDaoImpl.super.delete(photo);
            }
        };
        return TransactionManager.callInTransaction(connectionSource, transaction);
    }

    @Override
    public int create(final FeaturedPhoto photo) throws SQLException {
        Callable<Integer> transaction = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The photo is inserted before its image so the image's back-reference has an id;
                // the final update then writes the like link and any other fields set after the
                // insert.
                int createdRows = FeaturedPhotoDaoImpl.super.create(photo);
                createdRows += insertImage(photo);
                findLike(photo);
                update(photo);
                return createdRows;
            }
        };
        return TransactionManager.callInTransaction(connectionSource, transaction);
    }

    /**
     * Links the first Like whose wallPhoto_externalId column equals this photo's external id. If
     * none exists the photo is left unchanged, and a query error is only logged, so create still
     * completes.
     */
    private void findLike(FeaturedPhoto photo) {
        QueryBuilder<Like, Integer> queryBuilder = likeDao.queryBuilder();
        try {
            queryBuilder.where().eq("wallPhoto_externalId", photo.getExternalId());
            Like like = queryBuilder.queryForFirst();
            if (like != null) photo.setLike(like);
        } catch (SQLException e) {
            Timber.e(e, "Could not find like for featured photo");
        }
    }

    private int insertImage(FeaturedPhoto photo) throws SQLException {
        Image image = photo.getImage();
        if (image != null) {
            image.setFeaturedPhoto(photo);
            return imageDao.create(image);
        }
        return 0;
    }

}
