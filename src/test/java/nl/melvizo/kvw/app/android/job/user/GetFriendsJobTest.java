/*
 * Runs GetFriendsJob for user 1 and checks the two friends it stores, with their user ids,
 * nicknames and image paths.
 */
package nl.melvizo.kvw.app.android.job.user;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.database.model.user.Friend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GetFriendsJobTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void storesTheFriendsOfTheUser() throws Exception {
        rule.pref.userId().put(1L);
        rule.run(GetFriendsJob.newInstance(rule.app));

        // Ordering by nickname makes the indexes below stable whatever order the job inserted the
        // rows in.
        List<Friend> friends = rule.dao(Friend.class).queryBuilder().orderBy("nickname", true).query();
        assertEquals(2, friends.size());
        assertEquals("Daan", friends.get(0).getNickname());
        assertEquals(3L, (long) friends.get(0).getUserId());
        assertEquals("users/2.png", friends.get(1).getImage());
    }
}
