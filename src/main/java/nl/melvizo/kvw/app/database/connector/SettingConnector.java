/*
 * Wraps the Setting DAO as a singleton and prepares a query for the newest setting row.
 */
package nl.melvizo.kvw.app.database.connector;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.model.Setting;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class SettingConnector extends BaseConnector<Setting, Long> {

    @OrmLiteDao(helper = AppDatabase.class)
    BaseDao<Setting, Long> dao;

    @Override
    public BaseDao<Setting, Long> getDao() {
        return dao;
    }

    public PreparedQuery<Setting> getLatestSettingQuery() {
        final QueryBuilder<Setting, Long> settingQb = dao.queryBuilder();
        // Highest id first with a limit of 1, so the query yields at most one row, the one with
        // the largest id, and none on an empty table. These calls sit outside the try because they
        // declare no SQLException, and null is returned only if prepare fails.
        settingQb.orderBy(Setting.FIELD_ID, false)
                .limit(1L);


        PreparedQuery<Setting> query = null;

        try {
            query = settingQb.prepare();
        } catch (SQLException e) {
            exceptionWasThrown(e);
        }

        return query;
    }
}
