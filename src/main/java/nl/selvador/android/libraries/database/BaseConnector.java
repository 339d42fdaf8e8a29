/*
 * Wraps an ORMLite Dao with integer ids in CRUD helpers, none of which throws SQLException to its
 * caller. Subclasses supply the Dao through getDao and receive failures through
 * exceptionWasThrown, while callers see false, null or an empty list instead. The batch methods
 * run their loop inside callBatchTasks and return nothing, and clear only prints a stack trace
 * instead of calling exceptionWasThrown.
 */
package nl.selvador.android.libraries.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.Nullable;

/**
 * @param <T> Type of object
 */
@Deprecated
public abstract class BaseConnector<T> {

    public boolean insert(T object) {
        boolean result = true;

        try {
            // Success means exactly one row was affected; a count of 0 gives false without any
            // exception.
            result = getDao().create(object) == 1;
        } catch (SQLException e) {
            exceptionWasThrown(e);
            result = false;
        }

        return result;
    }

    public boolean update(T object) {
        boolean result = true;

        try {
            result = getDao().update(object) == 1;
        } catch (SQLException e) {
            exceptionWasThrown(e);
            result = false;
        }

        return result;
    }

    public boolean remove(T object) {
        boolean result = true;

        try {
            result = getDao().delete(object) == 1;
        } catch (SQLException e) {
            exceptionWasThrown(e);
            result = false;
        }

        return result;
    }

    @Nullable
    public T get(int identifier) {
        T object = null;

        try {
            // queryForId gives null when no row has this id, so null means either a missing row or
            // a failure already passed to exceptionWasThrown.
            object = getDao().queryForId(identifier);
        } catch (SQLException e) {
            exceptionWasThrown(e);
        }

        return object;
    }

    public List<T> getAll() {
        // Starts as an immutable empty list, so a failed query returns no rows, and that result
        // cannot be added to.
        List<T> list = Collections.emptyList();

        try {
            list = getDao().queryForAll();
        } catch (SQLException e) {
            exceptionWasThrown(e);
        }

        return list;
    }

    public boolean contains(int identifier) {
        boolean result = false;

        try {
            // false covers both an absent id and a failure.
            result = getDao().idExists(identifier);
        } catch (SQLException e) {
            exceptionWasThrown(e);
        }

        return result;
    }

    public void insertAll(final List<T> items) {
        try {
            // A null or empty list does nothing, and the row count of each create is discarded.
            getDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    if (items != null && !items.isEmpty()) {
                        for (T item : items) {
                            getDao().create(item);
                        }
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            // An exception from any item stops the loop there, and the remaining items are
            // skipped; only exceptionWasThrown learns of it.
            exceptionWasThrown(e);
        }
    }

    public void deleteAll(final List<T> items) {
        try {
            getDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    if (items != null && !items.isEmpty()) {
                        for (T item : items) {
                            getDao().delete(item);
                        }
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            exceptionWasThrown(e);
        }
    }

    public void updateAll(final List<T> items) {
        try {
            getDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    if (items != null && !items.isEmpty()) {
                        for (T item : items) {
                            getDao().update(item);
                        }
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            exceptionWasThrown(e);
        }
    }

    /**
     * This will remove all rows from the table.
     */
    public void clear() {
        try {
            // Deletes every row of the Dao's data class table but keeps the table itself.
            TableUtils.clearTable(getDao().getConnectionSource(), getDao().getDataClass());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called again for every operation, even once per item inside the batch loops.
     */
    public abstract Dao<T, Integer> getDao();

    /**
     * Receives each SQLException from the single-row methods and any Exception from the batch
     * methods, but never one from clear.
     */
    public abstract void exceptionWasThrown(Exception e);
}
