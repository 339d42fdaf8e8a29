/*
 * Exercises the friends list of user 1 against the test server. The job the screen starts fills
 * the list, one friend is deleted after a confirmation dialog, and the find button opens the
 * search screen. Screens.await polls the friend count text to tell when each step is done.
 */
package nl.melvizo.kvw.app.android.ui.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsListActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void listsFriendsDeletesOneAndOpensTheSearch() throws Exception {
        rule.pref.userId().put(1L);
        Activity activity = Robolectric.buildActivity(FriendsListActivity_.class).setup().get();
        // The screen starts its fetch as a service on creation, and running it against the server
        // fills the list.
        rule.run(shadowOf(rule.app).getNextStartedService());
        final TextView count = (TextView) activity.findViewById(R.id.friends_count);
        Screens.await(() -> count.getText().toString().equals("2 friends"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.friends_list);
        assertNotNull(Screens.row(list, "Noor"));

        shadowOf(activity).clickMenuItem(R.id.menu_friends);
        Screens.row(list, "Noor").findViewById(R.id.friend_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(() -> count.getText().toString().equals("1 friends"));
        // Only one friendship of user 1, with user 3, is left on the server.
        assertEquals("3", Screens.friendsOnServer(rule, 1));

        activity.findViewById(R.id.friends_find).performClick();
        assertEquals(FriendsSearchActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
