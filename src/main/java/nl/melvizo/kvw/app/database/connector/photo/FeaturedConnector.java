/*
 * Builds ORMLite queries over featured photos through the injected dao field, which must be filled
 * by the generated subclass before getDao or the query method is used. The query keeps only rows
 * that are neither deleted nor invisible. An SQLException is passed to exceptionWasThrown and the
 * method then returns null.
 */
package nl.melvizo.kvw.app.database.connector.photo;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.connector.BaseConnector;
import nl.melvizo.kvw.app.database.dao.FeaturedPhotoDaoImpl;
import nl.melvizo.kvw.app.database.model.photo.FeaturedPhoto;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class FeaturedConnector extends BaseConnector<FeaturedPhoto, Long>
{
    @OrmLiteDao(helper = AppDatabase.class)
    FeaturedPhotoDaoImpl dao;

    public FeaturedPhotoDaoImpl getDao()
    {
        return dao;
    }

    public PreparedQuery<FeaturedPhoto> getFeaturedPreparedQuery()
    {
        QueryBuilder<FeaturedPhoto, Long> featuredQb = dao.queryBuilder();

        try
        {
            // Column names come from WallPhoto's constants, so the featured table needs columns
            // with those names for this where clause to prepare.
            featuredQb.where().eq(WallPhoto.DELETED_FIELD, false).and().eq(WallPhoto.INVISIBLE_FIELD, false);
            return featuredQb.prepare();
        } catch (SQLException e)
        {
            exceptionWasThrown(e);
        }
        return null;
    }
}
