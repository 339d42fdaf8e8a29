package nl.melvizo.kvw.app.database.connector.friend;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.model.user.Friend;
import nl.melvizo.kvw.app.network.model.user.User;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendConnector_
    extends FriendConnector
{

    private Context context_;
    private static FriendConnector_ instance_;
    private AppDatabase appDatabase_;

    private FriendConnector_(Context context) {
        context_ = context;
    }

    /**
     * The instance is created on the first call with the application context. Later calls return
     * the same object and ignore the context passed in.
     */
    public static FriendConnector_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FriendConnector_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * The dao and context are set before init() runs. A DAO lookup failure is only logged.
     */
    private void init_() {
        appDatabase_ = OpenHelperManager.getHelper(context_, AppDatabase.class);
        try {
            dao = ((BaseDao) appDatabase_.getDao(Friend.class));
        } catch (SQLException e) {
            Log.e("FriendConnector_", "Could not create DAO dao", e);
        }
        context = context_;
        init();
    }

    @Override
    public void addFriend(final User user) {
        // Returns at once; the row is written on a BackgroundExecutor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FriendConnector_.super.addFriend(user);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
