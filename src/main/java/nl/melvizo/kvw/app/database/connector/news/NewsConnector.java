/*
 * Exposes stored news items through a NewsDaoImpl and one prepared query that lists every item,
 * highest external id first. A query-building failure is passed to the base class's
 * exceptionWasThrown, and null is returned in that case.
 */
package nl.melvizo.kvw.app.database.connector.news;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.connector.BaseConnector;
import nl.melvizo.kvw.app.database.dao.NewsDaoImpl;
import nl.melvizo.kvw.app.database.model.news.NewsItem;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class NewsConnector extends BaseConnector<NewsItem, Long> {

    @OrmLiteDao(helper = AppDatabase.class)
    NewsDaoImpl dao;

    @Override
    public NewsDaoImpl getDao() {
        return dao;
    }

    /**
     * Descending order on external id puts, for example, item 42 before item 17.
     */
    public PreparedQuery<NewsItem> getAllQuery() {
        PreparedQuery<NewsItem> query = null;
        try {
            QueryBuilder<NewsItem, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy(NewsItem.FIELD_EXTERNAL_ID, false);
            query = queryBuilder.prepare();
        } catch (SQLException e) {
            exceptionWasThrown(e);
        }
        return query;
    }
}
