/*
 * Tests the nickname screen against the test server and the local spam-word table. Each typed
 * nickname first passes a local spam filter, and only a name that passes is checked on the server
 * while an indicator shows. Continue creates the user or, when one is already stored, updates its
 * nickname. Refused names keep the screen open and send no user request. type lets the typing
 * pause pass, awaitServer waits until the indicator is hidden again, and user reads the user back
 * from the server store.
 */
package nl.melvizo.kvw.app.android.ui.activity.user;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.android.ui.view.NicknameEditText;
import nl.melvizo.kvw.app.database.connector.SpamWordConnector_;
import nl.melvizo.kvw.app.database.model.SpamWord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void nicknameIsCheckedThenCreatedAndLaterUpdated() throws Exception {
        // The spam word is stored locally before the screen starts, and "Stupid Kim" is refused
        // even though it starts with a capital.
        SpamWordConnector_.getInstance_(rule.app).getDao().create(new SpamWord("stupid"));
        Activity activity = Robolectric.buildActivity(ProfileActivity_.class).setup().get();
        NicknameEditText input = (NicknameEditText) activity.findViewById(R.id.input_nickname);

        type(input, "Stupid Kim");
        assertEquals(activity.getString(R.string.nickname_filter_error), input.getError());
        assertFalse("spam is not sent", rule.server.requests().toString().contains("check_nickname"));
        // The name is refused locally, so no check request is made and the indicator never shows.
        assertNotEquals("nothing is checked", View.VISIBLE, activity.findViewById(R.id.indicator).getVisibility());

        type(input, "Kim");
        awaitServer(input);
        assertNull(input.getError());
        // Index 2 of getCompoundDrawables is the right-hand drawable, which is set when the server
        // reports the name as free.
        assertNotNull("marked as free", input.getCompoundDrawables()[2]);

        activity.findViewById(R.id.button_continue).performClick();
        awaitFinish(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new user's id is kept in the preferences and used to find the user on the server.
        long id = rule.pref.userId().get();
        assertEquals("Kim", user(id).get("nickname").getAsString());

        // With a user already stored, a new screen updates that same user instead of creating
        // another.
        activity = Robolectric.buildActivity(ProfileActivity_.class).setup().get();
        ((NicknameEditText) activity.findViewById(R.id.input_nickname)).setText("Kimmy");
        activity.findViewById(R.id.button_continue).performClick();
        awaitFinish(activity);
        assertEquals(id, (long) rule.pref.userId().get());
        assertEquals("Kimmy", user(id).get("nickname").getAsString());
    }

    @Test
    public void emptyAndTakenNicknamesAreRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(ProfileActivity_.class).setup().get();
        NicknameEditText input = (NicknameEditText) activity.findViewById(R.id.input_nickname);

        // Continue with an empty field shows an error and does not go on.
        activity.findViewById(R.id.button_continue).performClick();
        assertEquals(activity.getString(R.string.settings_nickname_error), input.getError());

        type(input, "noor");
        // The server reports noor as taken, so the in-use error is shown and no user is created.
        awaitServer(input);
        assertEquals(activity.getString(R.string.settings_nickname_in_use_error), input.getError());
        assertFalse(activity.isFinishing());
        assertFalse(rule.server.requests().contains("POST /user/"));

        type(input, "");
        // Clearing the field starts no check.
        assertNotEquals("nothing is checked", View.VISIBLE, activity.findViewById(R.id.indicator).getVisibility());
    }

    /**
     * Types like a user: the field reports the change after a pause in typing.
     */
    static void type(NicknameEditText input, String text) {
        input.setText(text);
        // One second of looper time covers the field's typing pause, after which the field reports
        // the change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The availability check hides the indicator once the server has answered.
     */
    private static void awaitServer(final NicknameEditText input) throws Exception {
        final android.view.View indicator = ((Activity) input.getContext()).findViewById(R.id.indicator);
        // The indicator shows while the check runs, so once it is no longer visible the answer has
        // come.
        Screens.await(() -> indicator.getVisibility() != android.view.View.VISIBLE);
    }

    private static void awaitFinish(final Activity activity) throws Exception {
        // Finishing follows the server's reply, so it is polled.
        Screens.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    private com.google.gson.JsonObject user(long id) {
        return Screens.user(rule, id);
    }
}
