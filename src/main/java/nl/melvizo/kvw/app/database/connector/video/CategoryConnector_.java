/*
 * Holds the one CategoryConnector instance for the process. getInstance_ creates it on the first
 * call, then init_ takes the AppDatabase helper from OpenHelperManager, casts the Category DAO to
 * CategoryDaoImpl and calls the base init; every later call returns the stored object.
 */
package nl.melvizo.kvw.app.database.connector.video;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.dao.CategoryDaoImpl;
import nl.melvizo.kvw.app.database.model.video.Category;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryConnector_
    extends CategoryConnector
{

    private Context context_;
    private static CategoryConnector_ instance_;
    private AppDatabase appDatabase_;

    private CategoryConnector_(Context context) {
        context_ = context;
    }

    public static CategoryConnector_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept instead of the caller's, so the long-lived singleton
            // does not hold on to a shorter-lived context.
            instance_ = new CategoryConnector_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        appDatabase_ = OpenHelperManager.getHelper(context_, AppDatabase.class);
        try {
            dao = ((CategoryDaoImpl) appDatabase_.getDao(nl.melvizo.kvw.app.database.model.video.Category.class));
        } catch (SQLException e) {
            Log.e("CategoryConnector_", "Could not create DAO dao", e);
        }
        init();
    }

}
