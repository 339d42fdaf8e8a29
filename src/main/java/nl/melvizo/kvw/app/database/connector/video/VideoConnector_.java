/*
 * Holds the single VideoConnector instance. The first getInstance_ call builds it on the
 * application context, with the notifier cleared around construction; init_ then fetches the
 * VideoFragment DAO as a VideoFragmentDaoImpl from the AppDatabase helper and calls the base init.
 */
package nl.melvizo.kvw.app.database.connector.video;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.dao.VideoFragmentDaoImpl;
import nl.melvizo.kvw.app.database.model.video.VideoFragment;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoConnector_
    extends VideoConnector
{

    private Context context_;
    private static VideoConnector_ instance_;
    private AppDatabase appDatabase_;

    private VideoConnector_(Context context) {
        context_ = context;
    }

    public static VideoConnector_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new VideoConnector_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // OpenHelperManager supplies the shared AppDatabase helper that the DAO is taken from.
        appDatabase_ = OpenHelperManager.getHelper(context_, AppDatabase.class);
        try {
            dao = ((VideoFragmentDaoImpl) appDatabase_.getDao(nl.melvizo.kvw.app.database.model.video.VideoFragment.class));
        } catch (SQLException e) {
            Log.e("VideoConnector_", "Could not create DAO dao", e);
        }
        init();
    }

}
