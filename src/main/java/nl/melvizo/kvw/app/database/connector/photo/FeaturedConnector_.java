/*
 * Creates and wires the single FeaturedConnector instance. getInstance_ builds it on the first
 * call and caches it in a static field, so later calls return that object whatever Context they
 * pass. init_ obtains the AppDatabase helper, looks up the FeaturedPhoto DAO into the inherited
 * dao field, then runs init().
 */
package nl.melvizo.kvw.app.database.connector.photo;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.dao.FeaturedPhotoDaoImpl;
import nl.melvizo.kvw.app.database.model.photo.FeaturedPhoto;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeaturedConnector_
    extends FeaturedConnector
{

    private Context context_;

    private FeaturedConnector_(Context context) {
        context_ = context;
    }

    public static FeaturedConnector_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is set aside while the bean is built and put back afterwards,
            // leaving the caller's notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the caller's, so the long-lived
            // singleton holds no short-lived activity context.
            instance_ = new FeaturedConnector_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static FeaturedConnector_ instance_;
    private AppDatabase appDatabase_;

    private void init_() {
        appDatabase_ = OpenHelperManager.getHelper(context_, AppDatabase.class);
        try {
            // If the DAO cannot be created the error is only logged, dao stays null and init()
            // still runs.
            dao = ((FeaturedPhotoDaoImpl) appDatabase_.getDao(FeaturedPhoto.class));
        } catch (SQLException e) {
            Log.e("FeaturedConnector_", "Could not create DAO dao", e);
        }
        init();
    }

}
