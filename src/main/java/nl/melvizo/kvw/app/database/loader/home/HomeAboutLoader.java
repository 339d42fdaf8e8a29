/*
 * Loads one Info row for the home screen: onCreateLoader builds a new item loader on each call,
 * with the query from getLastInfoQuery.
 */
package nl.melvizo.kvw.app.database.loader.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.loader.base.BaseLoader;
import nl.melvizo.kvw.app.database.loader.base.OrmLitePreparedItemQueryLoader;
import nl.melvizo.kvw.app.database.model.Info;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.RootContext;

import timber.log.Timber;

@EBean
public class HomeAboutLoader extends BaseLoader<Info> {

    private static final String TAG = HomeAboutLoader.class.getSimpleName();

    @RootContext
    Activity context;

    @OrmLiteDao(helper = AppDatabase.class)
    BaseDao<Info, Long> dao;

    @Override
    public Loader<Info> onCreateLoader(int id, Bundle args) {
        // dao must already be set, because getLastInfoQuery calls dao.queryBuilder().
        return new OrmLitePreparedItemQueryLoader<>(context, dao, getLastInfoQuery());
    }

    /**
     * Prepares a query over all Info rows with no where, order or limit set. If prepare throws
     * SQLException, the error is logged and null is returned, and onCreateLoader passes that null
     * to the loader as is.
     */
    public PreparedQuery<Info> getLastInfoQuery() {
        QueryBuilder<Info, Long> infoQb = dao.queryBuilder();
        PreparedQuery<Info> query = null;
        try {
            query = infoQb.prepare();
        } catch (SQLException e) {
            Timber.e(e, TAG);
        }
        return query;
    }
}
