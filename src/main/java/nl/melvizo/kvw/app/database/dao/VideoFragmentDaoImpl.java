/*
 * Persists video fragments together with an optional thumbnail image. initialize must run before
 * create or delete to build the image Dao on the inherited connection source. Both operations run
 * as one ORMLite transaction that touches the thumbnail row and the fragment row together and
 * returns the summed row count, so an error in either leaves neither changed.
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
import nl.melvizo.kvw.app.database.model.video.VideoFragment;

public class VideoFragmentDaoImpl extends BaseDao<VideoFragment, Long> {

    private static final String TAG = VideoFragmentDaoImpl.class.getSimpleName();

    private Dao<Image, Integer> imageDao;

    public VideoFragmentDaoImpl(Class<VideoFragment> dataClass) throws SQLException {
        super(dataClass);
    }

    public VideoFragmentDaoImpl(ConnectionSource connectionSource, Class<VideoFragment> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public VideoFragmentDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<VideoFragment> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public void initialize() throws SQLException {
        super.initialize();
        imageDao = DaoManager.createDao(connectionSource, Image.class);
        // The object cache makes repeated lookups of one image id return the same instance.
        imageDao.setObjectCache(true);
    }

    @Override
    public int delete(final VideoFragment videoFragment) throws SQLException {
        Callable<Integer> transaction = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int deletedRows = 0;

                // The thumbnail is removed before the fragment; with a thumbnail present the
                // result is normally 2.
                deletedRows += imageDao.delete(videoFragment.getThumbnail());

                return deletedRows + VideoFragmentDaoImpl.super.delete(videoFragment);
            }
        };
        return TransactionManager.callInTransaction(connectionSource, transaction);
    }

    @Override
    public int create(final VideoFragment videoFragment) throws SQLException {
        Callable<Integer> transaction = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int createdRows = VideoFragmentDaoImpl.super.create(videoFragment);

                createdRows += insertImage(videoFragment);

                // Writes the fragment row again after the thumbnail row and its generated id
                // exist.
                update(videoFragment);

                return createdRows;
            }
        };

        return TransactionManager.callInTransaction(connectionSource, transaction);
    }

    private int insertImage(VideoFragment videoFragment) throws SQLException {
        Image image = videoFragment.getThumbnail();

        int createdRows = 0;

        // Without a thumbnail nothing is inserted and 0 is added; otherwise the thumbnail is
        // linked back to this fragment before insertion.
        if (image != null) {
            image.setVideoFragment(videoFragment);
            createdRows += imageDao.create(image);
        }

        return createdRows;
    }
}
