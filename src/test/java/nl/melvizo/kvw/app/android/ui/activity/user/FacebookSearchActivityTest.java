/*
 * Checks that the Facebook friends screen lists the friends of a signed-in user from the test
 * server. It adds the two rows chosen, then closes and starts a friends sync.
 */
package nl.melvizo.kvw.app.android.ui.activity.user;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.AccessToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.selvador.android.libraries.jobs.service.BaseJobService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookSearchActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void listsFacebookFriendsAndAddsTheChosenOnes() throws Exception {
        rule.pref.userId().put(4L);
        // User 4 is stored and signed in to Facebook before the screen starts, because the list is
        // loaded without further input.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "10004"));
        final Activity activity = Robolectric.buildActivity(FacebookSearchActivity_.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.facebook_friends_list);

        Screens.await(() -> Screens.row(list, "Mila Visser") != null);
        assertEquals(View.GONE, activity.findViewById(R.id.list_empty).getVisibility());
        assertNotNull(Screens.row(list, "Noor de Vries"));
        // Tapping two rows selects them, and add sends both and finishes the screen.
        Screens.row(list, "Noor de Vries").performClick();
        Screens.row(list, "Daan Bakker").performClick();
        activity.findViewById(R.id.button_add).performClick();

        Screens.await(activity::isFinishing);
        // The server's friendships now pair user 4 with users 2 and 3, listed in the store's
        // order.
        assertEquals("2 3", Screens.friendsOnServer(rule, 4));
        // The service started after adding carries a GetFriendsJob in its job extra.
        assertEquals("friends are synced", "GetFriendsJob", shadowOf(rule.app).getNextStartedService()
                .getSerializableExtra(BaseJobService.KEY_JOB).getClass().getSimpleName());
    }
}
