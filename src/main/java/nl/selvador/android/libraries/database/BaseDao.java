package nl.selvador.android.libraries.database;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Adds batch create, delete and update helpers that return summed row counts and let exceptions
 * reach the caller.
 */
public class BaseDao<T, ID> extends BaseDaoImpl<T, ID> {

    /**
     * Calling this constructor will set the connection source at a later time with {@link #setConnectionSource(com.j256.ormlite.support.ConnectionSource)}.
     */
    public BaseDao(Class<T> dataClass) throws SQLException {
        super(dataClass);
    }

    /**
     * Construct a Dao using the connection source and class. This will automatically call {@link #initialize()} before it returns.
     */
    public BaseDao(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Construct a Dao using the connection source and table configuration. This will automatically call {@link #initialize()} before it returns.
     */
    public BaseDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Insert all objects of the list
     *
     * @param items List of objects to insert
     * @return Total number of inserted items
     * @throws Exception
     */
    public int createAll(final List<T> items) throws Exception {
        return callBatchTasks(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int createdRows = 0;
                if (items != null && !items.isEmpty()) {
                    for (T item : items) {
                        createdRows += create(item);
                    }
                }

                return createdRows;
            }
        });
    }

    /**
     * Delete all objects of the list
     *
     * @param items List of objects to delete
     * @return Total number of deleted items
     * @throws Exception
     */
    public int deleteAll(final List<T> items) throws Exception {
        return callBatchTasks(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int deletedRows = 0;
                if (items != null && !items.isEmpty()) {
                    for (T item : items) {
                        deletedRows += delete(item);
                    }
                }

                return deletedRows;
            }
        });
    }

    /**
     * Update all objects of the list
     *
     * @param items List of objects to update
     * @return Total number of updated items
     * @throws Exception
     */
    public int updateAll(final List<T> items) throws Exception {
        return callBatchTasks(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int updatedRows = 0;
                if (items != null && !items.isEmpty()) {
                    for (T item : items) {
                        updatedRows += update(item);
                    }
                }

                return updatedRows;
            }
        });
    }
}
