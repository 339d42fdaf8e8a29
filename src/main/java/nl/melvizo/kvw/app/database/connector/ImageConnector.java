/*
 * Wraps the Image DAO as a singleton and works only on rows flagged as background images. One
 * method deletes them all, and the other prepares a query that returns them in random order.
 */
package nl.melvizo.kvw.app.database.connector;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.model.Image;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class ImageConnector extends BaseConnector<Image, Long> {

    // region Fields
    @OrmLiteDao(helper = AppDatabase.class)
    BaseDao<Image, Long> dao;
    // endregion

    @Override
    public BaseDao<Image, Long> getDao() {
        return dao;
    }

    // region DaoPreparedQuery

    /**
     * Remove all images which can be used as background.
     */
    public void deleteBackgroundImages() {
        final DeleteBuilder<Image, Long> imageQb = dao.deleteBuilder();
        try {
            // Deletes every row whose background flag is true. Errors are logged, not rethrown.
            imageQb.where().eq(Image.FIELD_IS_BACKGROUND, true);
            imageQb.delete();
        } catch (SQLException e) {
            exceptionWasThrown(e);
        }
    }

    public PreparedQuery<Image> getRandomBackgroundQuery() {
        final QueryBuilder<Image, Long> imageQb = dao.queryBuilder();
        PreparedQuery<Image> query = null;

        try {
            imageQb.where().eq(Image.FIELD_IS_BACKGROUND, true);
            // ORDER BY RANDOM() reshuffles the matches on each run, so the first row is a random
            // background. With no limit, all matches come back, and null is returned when prepare
            // fails.
            query = imageQb.orderByRaw("RANDOM()").prepare();
        } catch (SQLException e) {
            exceptionWasThrown(e);
        }

        return query;
    }
    // endregion
}
