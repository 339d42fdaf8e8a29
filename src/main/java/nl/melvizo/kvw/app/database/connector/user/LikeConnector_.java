/*
 * Builds and holds the single LikeConnector instance. The first getInstance_ call creates it on
 * the application context, fetches the Like DAO from the AppDatabase helper and then runs the base
 * init; every later call returns that same object.
 */
package nl.melvizo.kvw.app.database.connector.user;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.model.user.Like;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LikeConnector_
    extends LikeConnector
{

    private Context context_;
    private static LikeConnector_ instance_;
    private AppDatabase appDatabase_;

    private LikeConnector_(Context context) {
        context_ = context;
    }

    public static LikeConnector_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is swapped for null while the bean is built and put
            // back afterwards, so building the connector is not tied to whichever notifier was
            // current.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LikeConnector_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        appDatabase_ = OpenHelperManager.getHelper(context_, AppDatabase.class);
        try {
            dao = ((BaseDao) appDatabase_.getDao(nl.melvizo.kvw.app.database.model.user.Like.class));
        } catch (SQLException e) {
            Log.e("LikeConnector_", "Could not create DAO dao", e);
        }
        init();
    }

}
