/*
 * Singleton connector for Category rows. It exposes a CategoryDaoImpl, whose create and delete
 * also handle the category image, and it builds a prepared query over the whole category table.
 */
package nl.melvizo.kvw.app.database.connector.video;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.connector.BaseConnector;
import nl.melvizo.kvw.app.database.dao.CategoryDaoImpl;
import nl.melvizo.kvw.app.database.model.video.Category;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class CategoryConnector extends BaseConnector<Category, Long> {

    @OrmLiteDao(helper = AppDatabase.class)
    CategoryDaoImpl dao;

    @Override
    public CategoryDaoImpl getDao() {
        return dao;
    }

    /**
     * Prepares a query with no where clause, so it selects every category; on SQLException the
     * error goes to exceptionWasThrown and null is returned.
     */
    public PreparedQuery<Category> getCategoriesQuery() {
        QueryBuilder<Category, Long> qb = dao.queryBuilder();
        try {
            return qb.prepare();
        } catch (SQLException e) {
            exceptionWasThrown(e);
        }
        return null;
    }

}
