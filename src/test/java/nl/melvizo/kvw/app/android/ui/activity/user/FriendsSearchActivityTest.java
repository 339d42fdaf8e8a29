/*
 * Tests the search for new friends against the test server. A query is sent only after a pause in
 * typing and only from three characters, results leave out users who are already friends, and
 * chosen users are added. A second test covers the invite share text and the Facebook button,
 * which leads to the Facebook search screen. Facebook is logged out after each test.
 */
package nl.melvizo.kvw.app.android.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.android.job.user.GetFriendsJob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsSearchActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @After
    public void signOut() {
        LoginManager.getInstance().logOut();
    }

    @Test
    public void searchFindsUsersWhoAreNoFriendsAndAddsThem() throws Exception {
        rule.pref.userId().put(1L);
        // The friends are fetched first, so the search can leave out Daan, who is already a
        // friend.
        rule.run(GetFriendsJob.newInstance(rule.app));
        Activity activity = Robolectric.buildActivity(FriendsSearchActivity_.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.input_search);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.users_list);

        // The start button shows the result list.
        activity.findViewById(R.id.friends_search_start).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        input.setText("a");
        // Screens.pause lets the typing pause pass in both real and looper time, so any search
        // would have been sent by now.
        Screens.pause();
        assertFalse("fewer than 3 characters are not sent", rule.server.requests().toString().contains("search"));

        input.setText("lot");
        Screens.pause();
        Screens.await(() -> Screens.row(list, "Lotte") != null);
        // A new query replaces the results: Lotte disappears and Daan does not appear.
        input.setText("daan");
        Screens.pause();
        Screens.await(() -> Screens.row(list, "Lotte") == null);
        assertNull("a friend already", Screens.row(list, "Daan"));

        input.setText("lotte");
        Screens.pause();
        Screens.await(() -> Screens.row(list, "Lotte") != null);
        // Selecting a row enables add. Adding hides the list, and the server then lists users 2, 3
        // and 4 as friends of user 1.
        Screens.row(list, "Lotte").performClick();
        assertTrue(activity.findViewById(R.id.button_add).isEnabled());
        activity.findViewById(R.id.button_add).performClick();
        Screens.await(() -> list.getVisibility() == View.GONE);
        assertEquals("2 3 4", Screens.friendsOnServer(rule, 1));
    }

    @Test
    public void inviteSharesATextAndFacebookSignsInFirst() throws Exception {
        Activity activity = Robolectric.buildActivity(FriendsSearchActivity_.class).setup().get();

        activity.findViewById(R.id.button_share).performClick();
        // Sharing starts a chooser, and the text to share is in the intent it wraps.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_challenge_msg), share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.button_facebook).performClick();
        // The Facebook search screen does not start at once on the click, so its start is awaited.
        Screens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(FacebookSearchActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
