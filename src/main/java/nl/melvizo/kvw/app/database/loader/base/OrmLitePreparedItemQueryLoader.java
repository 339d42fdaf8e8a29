package nl.melvizo.kvw.app.database.loader.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.AsyncTaskLoader;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.List;

import timber.log.Timber;

/**
 * Loads the first row of a prepared query off the main thread, for the support LoaderManager.
 * Like OrmLitePreparedQueryLoader it observes its DAO from its first start until reset and loads
 * again after every change through that DAO.
 */
public class OrmLitePreparedItemQueryLoader<T, ID> extends AsyncTaskLoader<T> implements Dao.DaoObserver {

    private static final String TAG = OrmLitePreparedItemQueryLoader.class.getSimpleName();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Dao<T, ID> dao;

    private PreparedQuery<T> preparedQuery;

    /**
     * The last delivered row (null when the query matched nothing), handed out again on a restart.
     */
    private T result;

    private boolean loaded;

    private boolean observing;

    public OrmLitePreparedItemQueryLoader(Context context, Dao<T, ID> dao, PreparedQuery<T> preparedQuery) {
        super(context);
        this.dao = dao;
        this.preparedQuery = preparedQuery;
    }

    /**
     * Used from the next load on; call forceLoad to load with it at once.
     */
    public void setPreparedQuery(PreparedQuery<T> preparedQuery) {
        this.preparedQuery = preparedQuery;
    }

    /**
     * Runs on a background thread. Null when nothing matches, the query is null (the connectors
     * return null when preparing failed) or it fails.
     */
    @Override
    public T loadInBackground() {
        if (preparedQuery != null) {
            try {
                // Not queryForFirst: on Android that appends its own LIMIT 1, which breaks a query
                // that already has a limit (the latest setting).
                List<T> rows = dao.query(preparedQuery);
                return rows.isEmpty() ? null : rows.get(0);
            } catch (SQLException e) {
                Timber.e(e, TAG);
            }
        }
        return null;
    }

    @Override
    public void deliverResult(T data) {
        if (isReset()) {
            return;
        }
        result = data;
        loaded = true;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (!observing) {
            dao.registerObserver(this);
            observing = true;
        }
        if (loaded) {
            deliverResult(result);
        }
        if (takeContentChanged() || !loaded) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        result = null;
        loaded = false;
        if (observing) {
            dao.unregisterObserver(this);
            observing = false;
        }
    }

    /**
     * Called by the DAO on the thread that wrote. Loads again on the main thread if started,
     * otherwise on the next start.
     */
    @Override
    public void onChange() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onContentChanged();
            }
        });
    }
}
