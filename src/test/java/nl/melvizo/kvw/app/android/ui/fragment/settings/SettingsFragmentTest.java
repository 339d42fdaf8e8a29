package nl.melvizo.kvw.app.android.ui.fragment.settings;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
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
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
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

    /**
     * Hosts the fragment as the home screen does: under a toolbar.
     */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_with_fragment);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_fragment, SettingsFragment_.builder().build(), "content").commitNow();
        }
    }

    @After
    public void signOut() {
        LoginManager.getInstance().logOut();
    }

    private Activity open() {
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    @Test
    public void nicknameAndMottoAreSavedOrCancelled() throws Exception {
        rule.pref.userId().put(1L);
        rule.pref.username().put("Sam");
        Activity activity = open();
        final NicknameEditText nickname = (NicknameEditText) activity.findViewById(R.id.input_nickname);
        assertEquals("Sam", nickname.getText().toString());

        nickname.setText("Other");
        activity.findViewById(R.id.settings_nickname_cancel).performClick();
        assertEquals("Sam", nickname.getText().toString());

        nickname.setText("Sammy");
        ((EditText) activity.findViewById(R.id.input_motto)).setText("Never give up");
        activity.findViewById(R.id.settings_nickname_save).performClick();
        Screens.await(() -> rule.pref.username().get().equals("Sammy"));
        assertEquals("Never give up", Screens.user(rule, 1).get("motto").getAsString());
        assertEquals("Never give up", rule.pref.motto().get());
        assertEquals("Sammy", Screens.user(rule, 1).get("nickname").getAsString());
    }

    @Test
    public void spamAndTakenNicknamesShowErrors() throws Exception {
        rule.pref.userId().put(1L);
        SpamWordConnector_.getInstance_(rule.app).getDao().create(new SpamWord("loser"));
        Activity activity = open();
        final NicknameEditText nickname = (NicknameEditText) activity.findViewById(R.id.input_nickname);

        nickname.setText("loser");
        activity.findViewById(R.id.settings_nickname_save).performClick();
        Screens.pause();
        assertEquals(activity.getString(R.string.nickname_filter_error), nickname.getError());

        nickname.setText("Noor");
        activity.findViewById(R.id.settings_nickname_save).performClick();
        final String inUse = activity.getString(R.string.settings_nickname_in_use_error);
        Screens.await(() -> inUse.equals(String.valueOf(nickname.getError())));
        assertEquals("Sam", Screens.user(rule, 1).get("nickname").getAsString());
    }

    @Test
    public void pictureIsUploadedAndPushSwitchesChangeTheTags() throws Exception {
        rule.pref.userId().put(1L);
        shadowOf(rule.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.forgetFileProviderRoots();
        Activity activity = open();

        activity.findViewById(R.id.user_image).performClick();
        Screens.pickFromGallery(activity, "stubs/server/images/users/2.png");
        Screens.await(() -> !rule.pref.profilePicturePath().get().isEmpty());
        assertTrue(Screens.user(rule, 1).get("image").getAsString().startsWith("uploads/users/1-"));

        // Each change is sent on a thread of its own, so each is awaited before the next.
        activity.findViewById(R.id.switch_push_challenges).performClick();
        ServerRule.await(() -> tags().toString().equals("[challenge_invite, challenge_update]"));
        activity.findViewById(R.id.switch_push_quiz).performClick();
        ServerRule.await(() -> tags().toString().equals("[challenge_invite, challenge_update, new_questions]"));
        activity.findViewById(R.id.switch_push_challenges).performClick();
        ServerRule.await(() -> tags().toString().equals("[new_questions]"));
    }

    @Test
    public void facebookLoginDisclaimerAndNoProfile() throws Exception {
        Activity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.container_profile).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_unavailable).getVisibility());

        activity.findViewById(R.id.button_facebook_login).performClick();
        Screens.await(() -> AccessToken.getCurrentAccessToken() != null);
        assertEquals("10001", AccessToken.getCurrentAccessToken().getUserId());

        activity.findViewById(R.id.button_disclaimer).performClick();
        assertEquals(DisclaimerActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The tags of the push registration the server has.
     */
    private Set<String> tags() {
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
