/*
 * Persists news items together with their optional image and keeps the two tables in step.
 * initialize must run before create or delete, because it builds the image Dao they use from the
 * inherited connection source. create and delete each run their work inside one ORMLite
 * transaction, so a failure on either table rolls back both. Each returns the sum of rows touched
 * across both tables.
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
import nl.melvizo.kvw.app.database.model.news.NewsItem;

public class NewsDaoImpl extends BaseDao<NewsItem, Long> {
    private Dao<Image, Integer> imageDao;

    public NewsDaoImpl(Class<NewsItem> dataClass) throws SQLException {
        super(dataClass);
    }

    public NewsDaoImpl(ConnectionSource connectionSource, Class<NewsItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public NewsDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<NewsItem> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public void initialize() throws SQLException {
        super.initialize();
        // The image Dao uses this Dao's connection source, and its object cache makes repeated
        // lookups of the same image id return the same instance.
        imageDao = DaoManager.createDao(connectionSource, Image.class);
        imageDao.setObjectCache(true);
    }

    @Override
    public int delete(final NewsItem newsItem) throws SQLException {
        Callable<Integer> transaction = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The image row is deleted first, then the item row, and the two counts are added,
                // so deleting an item that has an image normally returns 2.
                int deletedRows = 0;
                deletedRows += imageDao.delete(newsItem.getImage());
                return deletedRows + NewsDaoImpl.super.delete(newsItem);
            }
        };

        return TransactionManager.callInTransaction(connectionSource, transaction);
    }

    @Override
    public int create(final NewsItem newsItem) throws SQLException {
        Callable<Integer> transaction = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int createdRows = NewsDaoImpl.super.create(newsItem);

                createdRows += insertImage(newsItem);

                // Writes the item row a second time, now that the image row and its generated id
                // exist.
                update(newsItem);

                return createdRows;
            }
        };

        return TransactionManager.callInTransaction(connectionSource, transaction);
    }

    private int insertImage(NewsItem newsItem) throws SQLException {
        Image image = newsItem.getImage();

        int createdRows = 0;

        // A missing image is allowed and adds 0 rows; otherwise the back-reference is set before
        // insertion so the image row points at this item.
        if (image != null) {
            image.setNewsItem(newsItem);
            createdRows += imageDao.create(image);
        }
        return createdRows;
    }
}
