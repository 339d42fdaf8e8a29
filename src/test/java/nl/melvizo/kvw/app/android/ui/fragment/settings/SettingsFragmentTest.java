/*
 * Tests the settings screen reached from the home drawer against the test server. The tests cover
 * saving or cancelling the nickname and motto, errors for listed and taken nicknames, the picture
 * upload and push-tag switches, and Facebook login with the disclaimer link. Each test seeds
 * preferences or the database through the rule and then calls open(), which sets the settings
 * field that find() reads. Server results are checked through Screens.user and the server's store,
 * polling because the work runs off the main thread.
 */
package nl.melvizo.kvw.app.android.ui.fragment.settings;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.android.ui.activity.MainActivity_;
import nl.melvizo.kvw.app.android.ui.activity.configuration.DisclaimerActivity_;
import nl.melvizo.kvw.app.android.ui.activity.user.Screens;
import nl.melvizo.kvw.app.android.ui.view.NicknameEditText;
import nl.melvizo.kvw.app.database.connector.SpamWordConnector_;
import nl.melvizo.kvw.app.database.model.SpamWord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @After
    public void signOut() {
        // The Facebook login state lives in a process-wide singleton, so logging out keeps a token
        // from one test out of the next.
        LoginManager.getInstance().logOut();
    }

    /**
     * Set by open(); find() throws a NullPointerException if open() has not been called first.
     */
    private View settings;

    /**
     * Opens the settings from the home screen's drawer.
     */
    private Activity open() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Selecting the drawer item swaps in the fragment tagged "content", and idling lets that
        // transaction commit before the lookup.
        main.getDrawer().setSelectionByIdentifier(R.id.menu_settings, true);
        shadowOf(Looper.getMainLooper()).idle();
        settings = main.getSupportFragmentManager().findFragmentByTag("content").getView();
        return main;
    }

    private View find(int id) {
        return settings.findViewById(id);
    }

    @Test
    public void nicknameAndMottoAreSavedOrCancelled() throws Exception {
        // With user id 1 stored, the screen edits server user 1.
        rule.pref.userId().put(1L);
        rule.pref.username().put("Sam");
        open();
        final NicknameEditText nickname = (NicknameEditText) find(R.id.input_nickname);
        assertEquals("Sam", nickname.getText().toString());

        nickname.setText("Other");
        // Cancel puts back the stored name "Sam" and drops the typed one.
        find(R.id.settings_nickname_cancel).performClick();
        assertEquals("Sam", nickname.getText().toString());

        nickname.setText("Sammy");
        ((EditText) find(R.id.input_motto)).setText("Never give up");
        find(R.id.settings_nickname_save).performClick();
        // Saving is asynchronous, so the test waits for the preference to change before reading
        // the server's copy of user 1.
        Screens.await(() -> rule.pref.username().get().equals("Sammy"));
        assertEquals("Never give up", Screens.user(rule, 1).get("motto").getAsString());
        assertEquals("Never give up", rule.pref.motto().get());
        assertEquals("Sammy", Screens.user(rule, 1).get("nickname").getAsString());
    }

    @Test
    public void spamAndTakenNicknamesShowErrors() throws Exception {
        rule.pref.userId().put(1L);
        // Listing "loser" as a spam word in the local table makes that nickname match it.
        SpamWordConnector_.getInstance_(rule.app).getDao().create(new SpamWord("loser"));
        Activity activity = open();
        final NicknameEditText nickname = (NicknameEditText) find(R.id.input_nickname);

        nickname.setText("loser");
        find(R.id.settings_nickname_save).performClick();
        // The spam error is checked after a fixed pause, while the in-use error below waits for a
        // server reply and so is polled.
        Screens.pause();
        assertEquals(activity.getString(R.string.nickname_filter_error), nickname.getError());

        nickname.setText("Noor");
        find(R.id.settings_nickname_save).performClick();
        final String inUse = activity.getString(R.string.settings_nickname_in_use_error);
        Screens.await(() -> inUse.equals(String.valueOf(nickname.getError())));
        // Because the taken name was refused, user 1 keeps the server-side nickname "Sam".
        assertEquals("Sam", Screens.user(rule, 1).get("nickname").getAsString());
    }

    @Test
    public void pictureIsUploadedAndPushSwitchesChangeTheTags() throws Exception {
        rule.pref.userId().put(1L);
        // Granting storage permission up front lets the picture flow go on without asking for
        // permission.
        shadowOf(rule.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = open();

        find(R.id.user_image).performClick();
        Screens.pickFromGallery(activity, "stubs/server/images/users/2.png");
        Screens.await(() -> !rule.pref.profilePicturePath().get().isEmpty());
        // The server stores the upload under a name that starts with the user's id.
        assertTrue(Screens.user(rule, 1).get("image").getAsString().startsWith("uploads/users/1-"));

        // Each change is sent on a thread of its own, so each is awaited before the next.
        find(R.id.switch_push_challenges).performClick();
        // tags() returns a sorted set, so the text comparison does not depend on the order the
        // server saved them in. Switching challenges on adds two tags, and switching it off
        // removes both.
        ServerRule.await(() -> tags().toString().equals("[challenge_invite, challenge_update]"));
        find(R.id.switch_push_quiz).performClick();
        ServerRule.await(() -> tags().toString().equals("[challenge_invite, challenge_update, new_questions]"));
        find(R.id.switch_push_challenges).performClick();
        ServerRule.await(() -> tags().toString().equals("[new_questions]"));
    }

    @Test
    public void facebookLoginDisclaimerAndNoProfile() throws Exception {
        Activity activity = open();
        // With no user id stored, the profile block is hidden and the unavailable notice is shown.
        assertEquals(View.GONE, find(R.id.container_profile).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.profile_unavailable).getVisibility());

        find(R.id.button_facebook_login).performClick();
        // Login finishes asynchronously, so the test polls until a current access token exists.
        Screens.await(() -> AccessToken.getCurrentAccessToken() != null);
        assertEquals("10001", AccessToken.getCurrentAccessToken().getUserId());

        find(R.id.button_disclaimer).performClick();
        assertEquals(DisclaimerActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The tags of the push registration the server has.
     */
    private Set<String> tags() {
        // A TreeSet sorts the tags and drops duplicates. With no registrations the set is empty,
        // and only the first registration is read.
        Set<String> tags = new TreeSet<>();
        JsonArray registrations = rule.server.store().getAsJsonArray("push_registrations");
        if (registrations.size() > 0) {
            for (JsonElement tag : registrations.get(0).getAsJsonObject().getAsJsonArray("tags")) {
                tags.add(tag.getAsString());
            }
        }
        return tags;
    }
}
