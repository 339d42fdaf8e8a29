/*
 * Singleton connector for VideoFragment rows, backed by a VideoFragmentDaoImpl. It offers two
 * lookups on the externalId column: one runs the query at once, the other returns it prepared for
 * the caller to run.
 */
package nl.melvizo.kvw.app.database.connector.video;

import android.support.annotation.Nullable;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.connector.BaseConnector;
import nl.melvizo.kvw.app.database.dao.VideoFragmentDaoImpl;
import nl.melvizo.kvw.app.database.model.video.VideoFragment;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class VideoConnector extends BaseConnector<VideoFragment, Long> {

    @OrmLiteDao(helper = AppDatabase.class)
    VideoFragmentDaoImpl dao;

    @Override
    public VideoFragmentDaoImpl getDao() {
        return dao;
    }

    /**
     * Returns the first fragment whose externalId equals id, or null when none matches or the
     * query fails; a failure is passed to exceptionWasThrown.
     */
    @Nullable
    public VideoFragment getByExternalId(long id) {
        VideoFragment fragment = null;
        QueryBuilder<VideoFragment, Long> videoQb = dao.queryBuilder();
        try {
            videoQb.where().eq("externalId", id);
            fragment = videoQb.queryForFirst();
        } catch (SQLException e) {
            exceptionWasThrown(e);
        }
        return fragment;
    }

    /**
     * Uses the same filter as getByExternalId but returns the prepared query instead of running
     * it; returns null on SQLException.
     */
    public PreparedQuery<VideoFragment> getItemQuery(long fragmentId) {
        QueryBuilder<VideoFragment, Long> videoQb = dao.queryBuilder();
        try {
            videoQb.where().eq("externalId", fragmentId);
            return videoQb.prepare();
        } catch (SQLException e) {
            exceptionWasThrown(e);
        }
        return null;
    }

}
