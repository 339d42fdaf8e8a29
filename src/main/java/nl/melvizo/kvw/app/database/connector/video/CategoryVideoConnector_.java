/*
 * Creates the CategoryVideoConnector singleton on the first getInstance_ call and returns that one
 * object from then on. Setup keeps the application context, obtains the AppDatabase helper, takes
 * the CategoryVideo DAO from it and then runs the base init.
 */
package nl.melvizo.kvw.app.database.connector.video;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.model.video.CategoryVideo;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryVideoConnector_
    extends CategoryVideoConnector
{

    private Context context_;
    private static CategoryVideoConnector_ instance_;
    private AppDatabase appDatabase_;

    private CategoryVideoConnector_(Context context) {
        context_ = context;
    }

    public static CategoryVideoConnector_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is cleared while the connector is built and restored
            // afterwards, so construction runs without the caller's notifier in place.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CategoryVideoConnector_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        appDatabase_ = OpenHelperManager.getHelper(context_, AppDatabase.class);
        try {
            // The DAO is stored as a raw BaseDao and assigned before init(), so the base setup
            // runs with it in place; a failure here is only logged.
            dao = ((BaseDao) appDatabase_.getDao(nl.melvizo.kvw.app.database.model.video.CategoryVideo.class));
        } catch (SQLException e) {
            Log.e("CategoryVideoConnector_", "Could not create DAO dao", e);
        }
        init();
    }

}
