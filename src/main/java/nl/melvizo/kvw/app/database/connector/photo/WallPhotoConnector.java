/*
 * Builds ORMLite statements over wall photos through the injected dao: a wipe of the whole table,
 * a query for visible photos and a lookup by external id. Each method catches SQLException and
 * hands it to exceptionWasThrown; the query methods then return null and deleteAll just returns,
 * so callers must handle a null query.
 */
package nl.melvizo.kvw.app.database.connector.photo;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.connector.BaseConnector;
import nl.melvizo.kvw.app.database.dao.WallPhotoDaoImpl;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class WallPhotoConnector extends BaseConnector<WallPhoto, Long>
{
    @OrmLiteDao(helper = AppDatabase.class)
    WallPhotoDaoImpl dao;

    public WallPhotoDaoImpl getDao()
    {
        return dao;
    }

    public void deleteAll()
    {
        // The delete builder gets no where clause, so delete() removes every row in the table.
        DeleteBuilder<WallPhoto, Long> photoDb = dao.deleteBuilder();
        try
        {
            photoDb.delete();
        } catch (SQLException e)
        {
            exceptionWasThrown(e);
        }
    }

    public PreparedQuery<WallPhoto> getPhotosPreparedQuery()
    {
        QueryBuilder<WallPhoto, Long> photoQb = dao.queryBuilder();
        try
        {
            // A photo is kept only when both its deleted and invisible flags are false; either
            // flag set leaves it out.
            photoQb.where().eq(WallPhoto.DELETED_FIELD, false).and().eq(WallPhoto.INVISIBLE_FIELD, false);
            return photoQb.prepare();
        } catch (SQLException e)
        {
            exceptionWasThrown(e);
        }
        return null;
    }

    public PreparedQuery<WallPhoto> getPhotoPreparedQuery(long id)
    {
        QueryBuilder<WallPhoto, Long> photoQb = dao.queryBuilder();

        try
        {
            // Matches the external id column, not the primary key, and applies no deleted or
            // invisible filter.
            photoQb.where().eq(WallPhoto.EXTERNAL_ID_FIELD, id);
            return photoQb.prepare();
        } catch (SQLException e)
        {
            exceptionWasThrown(e);
        }
        return null;
    }
}
