/*
 * Wraps the Disclaimer DAO as an app-wide singleton and builds a query that lists disclaimers
 * newest first by id.
 */
package nl.melvizo.kvw.app.database.connector;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.model.Disclaimer;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class DisclaimerConnector extends BaseConnector<Disclaimer, Long> {

    @OrmLiteDao(helper = AppDatabase.class)
    BaseDao<Disclaimer, Long> dao;

    @Override
    public BaseDao<Disclaimer, Long> getDao() {
        return dao;
    }

    /**
     * Sorts by id, descending, with no limit, so the first result row is the disclaimer with the
     * highest id. Returns null when preparing fails, after logging through exceptionWasThrown.
     */
    public PreparedQuery<Disclaimer> getLastDisclaimerQuery() {
        final QueryBuilder<Disclaimer, Long> disclaimerQb = dao.queryBuilder();
        PreparedQuery<Disclaimer> query = null;

        try {
            disclaimerQb.orderBy(Disclaimer.FIELD_ID, false);
            query = disclaimerQb.prepare();
        } catch (SQLException e) {
            exceptionWasThrown(e);
        }

        return query;
    }
}
