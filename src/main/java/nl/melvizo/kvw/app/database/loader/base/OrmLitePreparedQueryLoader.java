package nl.melvizo.kvw.app.database.loader.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.AsyncTaskLoader;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Loads the rows of a prepared query off the main thread, for the support LoaderManager. From its
 * first start until reset it observes its DAO: every create, update or delete through that DAO
 * loads again, so a screen shows what a job stores without restarting the loader.
 */
public class OrmLitePreparedQueryLoader<T, ID> extends AsyncTaskLoader<List<T>> implements Dao.DaoObserver {

    private static final String TAG = OrmLitePreparedQueryLoader.class.getSimpleName();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Dao<T, ID> dao;

    private PreparedQuery<T> preparedQuery;

    /**
     * The last delivered rows, handed out again on a restart. Null until the first load ends.
     */
    private List<T> results;

    private boolean observing;

    public OrmLitePreparedQueryLoader(Context context, Dao<T, ID> dao, PreparedQuery<T> preparedQuery) {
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
     * Runs on a background thread. A null query (the connectors return null when preparing
     * failed) or a failing one gives an empty list.
     */
    @Override
    public List<T> loadInBackground() {
        if (preparedQuery != null) {
            try {
                return dao.query(preparedQuery);
            } catch (SQLException e) {
                Timber.e(e, TAG);
            }
        }
        return new ArrayList<>();
    }

    @Override
    public void deliverResult(List<T> data) {
        if (isReset()) {
            return;
        }
        results = data;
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
        if (results != null) {
            deliverResult(results);
        }
        if (takeContentChanged() || results == null) {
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
        results = null;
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
