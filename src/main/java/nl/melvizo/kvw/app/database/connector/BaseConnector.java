/*
 * Base for singleton DAO wrappers. A subclass supplies its DAO through getDao, init switches on
 * ORMLite's object cache once that DAO is set, and exceptionWasThrown logs errors under the
 * subclass's name.
 */
package nl.melvizo.kvw.app.database.connector;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

import timber.log.Timber;

@EBean
public abstract class BaseConnector<T, ID> {

    public abstract Dao<T, ID> getDao();

    @AfterInject
    public void init() {
        try {
            Dao<T, ID> dao = getDao();
            dao.setObjectCache(true);
        } catch (SQLException e) {
            exceptionWasThrown(e);
        }
    }

    /**
     * Invoked when an exception is thrown.
     */
    public void exceptionWasThrown(Exception e) {
        Timber.e(e, getClass().getSimpleName());
    }
}
