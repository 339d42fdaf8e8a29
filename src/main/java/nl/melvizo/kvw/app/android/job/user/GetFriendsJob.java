/*
 * Fetches the logged-in user's friends from the friends service and replaces the locally stored
 * friend rows with them. init must run before doWorkInBackground because it creates the preference
 * and connector fields that the work step reads. Callers get the job only as an Intent from
 * newInstance, because the constructor is private.
 */
package nl.melvizo.kvw.app.android.job.user;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.table.TableUtils;
import com.path.android.jobqueue.Params;

import java.util.List;

import nl.selvador.android.libraries.jobs.JobParams;
import nl.melvizo.kvw.app.android.job.base.BaseJob;
import nl.melvizo.kvw.app.android.job.base.JobPriority;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.database.connector.friend.FriendConnector_;
import nl.melvizo.kvw.app.database.model.user.Friend;
import nl.melvizo.kvw.app.network.AppApi;

public class GetFriendsJob extends BaseJob {

    private static final long serialVersionUID = 915212541849774461L;

    public static final String GROUP_ID = GetFriendsJob.class.getSimpleName();

    private FriendConnector_ friendsConnector;
    private PreferenceManager_ prefs;

    private GetFriendsJob() {
        // Medium priority, and the job waits for a network connection. The group id is the class's
        // simple name, so the job queue runs jobs of this class one after another rather than in
        // parallel.
        super(new JobParams(new Params(JobPriority.MID)
                .requireNetwork()
                .setGroupId(GROUP_ID)));
    }

    public static Intent newInstance(Context context) {
        return intent(context)
                .job(new GetFriendsJob())
                .get();
    }

    @Override protected String getSharedPreferenceKey() {
        return null;
    }

    @Override protected void doWorkInBackground() throws Throwable {
        // Reads the stored user id, where -1 marks that no one is logged in; in that case no
        // request is made.
        Long userId = prefs.userId().get();

        // -1 means no user is logged in
        if (userId != -1L) {
            List<Friend> friends = AppApi.instance.getFriendsService().get(userId);

            // A null or empty reply leaves the stored friends as they are, so an empty server list
            // never wipes the table. A non-empty list replaces every row: the table is cleared,
            // then the list is inserted.
            if (friends != null && !friends.isEmpty()) {
                TableUtils.clearTable(friendsConnector.getDao().getConnectionSource(), Friend.class);
                friendsConnector.getDao().createAll(friends);
            }
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // Both fields are created here rather than in the constructor because they need a Context.
        prefs = new PreferenceManager_(context);
        friendsConnector = FriendConnector_.getInstance_(context);
    }
}
