/*
 * Builds a ready HomeAboutLoader from a Context: init_ gets the AppDatabase helper from
 * OpenHelperManager, takes the Info dao from it and keeps the Context as the Activity when it is
 * one. rebind repeats this for a new Context.
 */
package nl.melvizo.kvw.app.database.loader.home;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.model.Info;

public final class HomeAboutLoader_
        extends HomeAboutLoader
{

    private Context context_;

    private AppDatabase appDatabase_;

    private HomeAboutLoader_(Context context) {
        context_ = context;
        init_();
    }

    public static HomeAboutLoader_ getInstance_(Context context) {
        return new HomeAboutLoader_(context);
    }

    private void init_() {
        appDatabase_ = OpenHelperManager.getHelper(context_, AppDatabase.class);
        // On SQLException only an error is logged; dao keeps its earlier value, null on first
        // construction, though getLastInfoQuery needs it set.
        try {
            dao = ((BaseDao) appDatabase_.getDao(Info.class));
        } catch (SQLException e) {
            Log.e("HomeAboutLoader_", "Could not create DAO dao", e);
        }
        if (context_ instanceof Activity) {
            context = ((Activity) context_);
        } else {
            Log.w("HomeAboutLoader_", ("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
