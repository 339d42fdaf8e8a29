/*
 * DAO for Category that keeps each category's Image row in step with it. initialize opens a cached
 * Image DAO on the same connection source. create inserts the category and then its image in one
 * transaction, and delete removes the image before the category in one transaction; both return
 * the summed row counts of the two tables.
 */
package nl.melvizo.kvw.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.model.Image;
import nl.melvizo.kvw.app.database.model.video.Category;

public class CategoryDaoImpl extends BaseDao<Category, Long> {

    private Dao<Image, Integer> imageDao;

    public CategoryDaoImpl(Class<Category> dataClass) throws SQLException {
        super(dataClass);
    }

    public CategoryDaoImpl(ConnectionSource connectionSource, Class<Category> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public CategoryDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<Category> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public void initialize() throws SQLException {
        super.initialize();
        imageDao = DaoManager.createDao(connectionSource, Image.class);
        imageDao.setObjectCache(true);
    }

    @Override
    public int delete(final Category category) throws SQLException {
        Callable<Integer> transaction = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int deletedRows = 0;
                // The image is deleted first. The result is image rows plus category rows, e.g. 1
                // + 1 = 2 when both exist.
                deletedRows += imageDao.delete(category.getImage());
                return deletedRows + CategoryDaoImpl.super.delete(category);
            }
        };
        return TransactionManager.callInTransaction(connectionSource, transaction);
    }

    @Override
    public int create(final Category category) throws SQLException {
        Callable<Integer> transaction = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The category is inserted first so it has its id before the image points back to
                // it; it is then written again once the image is stored.
                int createdRows = CategoryDaoImpl.super.create(category);
                createdRows += insertImage(category);
                update(category);
                return createdRows;
            }
        };
        return TransactionManager.callInTransaction(connectionSource, transaction);
    }

    /**
     * Sets the image's back-reference to the category and inserts it; when there is no image,
     * nothing is inserted and 0 is returned.
     */
    private int insertImage(Category category) throws SQLException {
        Image image = category.getImage();
        if (image != null) {
            image.setCategory(category);
            return imageDao.create(image);
        }
        return 0;
    }

}
