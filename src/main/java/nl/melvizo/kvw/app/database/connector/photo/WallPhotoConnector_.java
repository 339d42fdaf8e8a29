/*
 * Creates the one WallPhotoConnector instance on first request and returns the cached static
 * instance on every later call, ignoring the Context then passed. Setup runs in a fixed order:
 * store the application context, fetch the AppDatabase helper through OpenHelperManager, cast its
 * WallPhoto DAO into the inherited dao field, then call init().
 */
package nl.melvizo.kvw.app.database.connector.photo;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.dao.WallPhotoDaoImpl;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WallPhotoConnector_
    extends WallPhotoConnector
{

    private Context context_;

    private WallPhotoConnector_(Context context) {
        context_ = context;
    }

    public static WallPhotoConnector_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier in effect is swapped for null during construction and restored right
            // after it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Using the application context keeps the singleton from holding on to a component
            // context.
            instance_ = new WallPhotoConnector_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static WallPhotoConnector_ instance_;
    private AppDatabase appDatabase_;

    private void init_() {
        appDatabase_ = OpenHelperManager.getHelper(context_, AppDatabase.class);
        try {
            // On SQLException the failure is logged, dao is left null, and init() is still called.
            dao = ((WallPhotoDaoImpl) appDatabase_.getDao(WallPhoto.class));
        } catch (SQLException e) {
            Log.e("WallPhotoConnector_", "Could not create DAO dao", e);
        }
        init();
    }

}
