/*
 * Creates the single NewsConnector lazily from the application context, looks up its news DAO
 * through the database helper and then calls init.
 */
package nl.melvizo.kvw.app.database.connector.news;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.dao.NewsDaoImpl;
import nl.melvizo.kvw.app.database.model.news.NewsItem;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsConnector_ extends NewsConnector {

    private static NewsConnector_ instance_;
    private Context context_;
    private AppDatabase appDatabase_;

    private NewsConnector_(Context context) {
        context_ = context;
    }

    /**
     * Only the first call builds the instance; later calls return it whatever context they pass.
     * The view-change notifier is set to null during construction and restored afterwards.
     */
    public static NewsConnector_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NewsConnector_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * If the DAO lookup fails, the error is logged, dao stays null and init is still called.
     */
    private void init_() {
        appDatabase_ = OpenHelperManager.getHelper(context_, AppDatabase.class);
        try {
            dao = ((NewsDaoImpl) (appDatabase_.getDao(NewsItem.class)));
        } catch (SQLException e) {
            Log.e("NewsConnector_", "Could not create DAO dao", e);
        }
        init();
    }

}
