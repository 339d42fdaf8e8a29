/*
 * Tests that the friends loader from FriendConnector delivers an empty list first. It must deliver
 * again, without a restart, once addFriend writes a friend. Loads run off the main thread and
 * results come back through the main looper. DatabaseRule.await therefore pumps that looper until
 * the expected number of deliveries has arrived, or fails after five seconds.
 */
package nl.melvizo.kvw.app.database.loader.base;

import android.support.v4.content.Loader;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import nl.melvizo.kvw.app.database.DatabaseRule;
import nl.melvizo.kvw.app.database.connector.friend.FriendConnector;
import nl.melvizo.kvw.app.database.connector.friend.FriendConnector_;
import nl.melvizo.kvw.app.database.model.user.Friend;
import nl.melvizo.kvw.app.network.model.user.User;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrmLitePreparedQueryLoaderTest {

    @Rule
    public DatabaseRule db = new DatabaseRule(FriendConnector_.class);

    @Test
    public void friendsLoaderDeliversAgainWhenAFriendIsAddedInTheBackground() throws Exception {
        FriendConnector connector = FriendConnector_.getInstance_(RuntimeEnvironment.getApplication());
        final List<List<Friend>> delivered = new ArrayList<>();
        Loader<List<Friend>> loader = connector.getFriendsLoader();
        // Each delivery is appended, so its index shows whether it was the first load or a reload.
        loader.registerListener(0, new Loader.OnLoadCompleteListener<List<Friend>>() {
            @Override
            public void onLoadComplete(Loader<List<Friend>> loader, List<Friend> data) {
                delivered.add(data);
            }
        });
        loader.startLoading();
        // Waits for the first load to reach the listener.
        DatabaseRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return delivered.size() == 1;
            }
        });
        assertEquals(0, delivered.get(0).size());

        // Writes a friend built from a user with id 4 while the loader is still started.
        connector.addFriend(new Gson().fromJson("{id:4,nickname:Bo,motto:hi}", User.class));
        DatabaseRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return delivered.size() == 2;
            }
        });
        Friend friend = delivered.get(1).get(0);
        assertEquals("Bo", friend.getNickname());
        // The friend's user id comes from the user's id (4).
        assertEquals(Long.valueOf(4), friend.getUserId());
        // reset stops the loader, so later database changes no longer start loads.
        loader.reset();
    }
}
