/*
 * Tests the profile creation screen against ServerRule's test server. A Facebook login fills the
 * nickname and e-mail fields, a gallery picture is saved as the profile picture, and registering
 * creates the user on the server. A second test checks that an empty nickname and a malformed
 * e-mail stop registration without any request. Facebook is logged out after each test, so no
 * session carries over to the next one.
 */
package nl.melvizo.kvw.app.android.ui.activity.user;

import android.app.Activity;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.RegisterDeviceJob;
import nl.melvizo.kvw.app.android.job.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateProfileActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @After
    public void signOut() {
        LoginManager.getInstance().logOut();
    }

    @Test
    public void facebookPrefillPictureAndRegister() throws Exception {
        // As at start-up, the device is registered before there is a profile.
        rule.run(RegisterDeviceJob.newInstance(rule.app));
        // A screen left before (e.g. on rotation) no longer follows the profile.
        ActivityController<CreateProfileActivity_> left = Robolectric.buildActivity(CreateProfileActivity_.class).setup();
        // The first screen is destroyed before the second is built, so only the live screen should
        // receive the Facebook data.
        left.pause().stop().destroy();
        Activity activity = Robolectric.buildActivity(CreateProfileActivity_.class).setup().get();
        final EditText nickname = (EditText) activity.findViewById(R.id.input_nickname);
        final EditText email = (EditText) activity.findViewById(R.id.input_email_address);

        // The Facebook login fills both fields asynchronously, so both lengths are awaited.
        activity.findViewById(R.id.button_facebook_login).performClick();
        Screens.await(() -> email.length() > 0 && nickname.length() > 0);
        assertEquals("Sam Jansen", nickname.getText().toString());
        assertEquals("sam@example.org", email.getText().toString());
        assertEquals("", ((EditText) left.get().findViewById(R.id.input_nickname)).getText().toString());

        activity.findViewById(R.id.button_image).performClick();
        // The picture button starts an activity for result with request code 999, and
        // Screens.pickFromGallery answers it with a copy of a stub image.
        assertEquals(999, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        Screens.pickFromGallery(activity, "stubs/server/images/users/1.png");
        // The picture path is stored once the chosen image has been saved under files/users.
        Screens.await(() -> !rule.pref.profilePicturePath().get().isEmpty());
        assertTrue(new File(activity.getFilesDir(), "users/profile.png").length() > 0);

        activity.findViewById(R.id.button_register).performClick();
        // Registering finishes the screen with result code 3. The created user is then looked up
        // on the server by the id stored in the preferences.
        Screens.await(activity::isFinishing);
        assertEquals(3, shadowOf(activity).getResultCode());
        JsonObject created = user(rule.pref.userId().get());
        assertEquals("Sam Jansen", created.get("nickname").getAsString());
        assertEquals("sam@example.org", created.get("email").getAsString());
        assertEquals("10001", created.get("facebook_id").getAsString());
        // The uploaded picture is stored under uploads/users with a device- prefix.
        assertTrue(created.get("image").getAsString().startsWith("uploads/users/device-"));
    }

    @Test
    public void emptyNicknameAndInvalidEmailAreRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(CreateProfileActivity_.class).setup().get();
        EditText email = (EditText) activity.findViewById(R.id.input_email_address);
        email.setText("sam@");
        // "sam@" is not accepted, so the button is disabled. performClick still runs its listener,
        // which marks both fields with errors.
        assertFalse(activity.findViewById(R.id.button_register).isEnabled());

        activity.findViewById(R.id.button_register).performClick();
        assertEquals(activity.getString(R.string.profile_nickname_empty),
                ((EditText) activity.findViewById(R.id.input_nickname)).getError());
        assertEquals(activity.getString(R.string.profile_email_invalid), email.getError());
        // Gives a request time to reach the server before checking that none created a user.
        Thread.sleep(200);
        assertFalse(rule.server.requests().contains("POST /user/"));
    }

    private JsonObject user(long id) {
        return Screens.user(rule, id);
    }
}
