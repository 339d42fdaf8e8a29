package nl.melvizo.kvw.app.database.connector;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.model.SpamWord;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Supplies the one shared SpamWordConnector. getInstance_ creates it on the first call with the
 * application context and returns that instance from then on. init_ gets the AppDatabase helper,
 * assigns the SpamWord DAO and calls init afterwards, since init works on that DAO.
 */
public final class SpamWordConnector_
        extends SpamWordConnector {

    private static SpamWordConnector_ instance_;
    private Context context_;
    private AppDatabase appDatabase_;

    private SpamWordConnector_(Context context) {
        context_ = context;
    }

    public static SpamWordConnector_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared during construction and the earlier one is put
            // back once init_ finishes.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SpamWordConnector_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    @SuppressWarnings({
    "all"
    })
    private void init_() {
        appDatabase_ = OpenHelperManager.getHelper(context_, AppDatabase.class);
        try {
            dao = ((BaseDao) appDatabase_.getDao(SpamWord.class));
        } catch (SQLException e) {
            Log.e("SpamWordConnector_", "Could not create DAO dao", e);
        }
        init();
    }

}
