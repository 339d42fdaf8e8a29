/*
 * Runs each sync job through ServerRule against the server's sample data. It then checks what the
 * job left behind: rows in the local database, requests and records on the server, and
 * preferences. The rule starts a new server for every test and drops the database helper and
 * singleton beans afterwards. The rule waits for the job queue to empty; push registrations go out
 * on a thread of their own and are polled for separately.
 */
package nl.melvizo.kvw.app.android.job;

import android.provider.Settings;

import com.facebook.AccessToken;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import nl.melvizo.kvw.app.database.model.Disclaimer;
import nl.melvizo.kvw.app.database.model.Image;
import nl.melvizo.kvw.app.database.model.Info;
import nl.melvizo.kvw.app.database.model.Setting;
import nl.melvizo.kvw.app.database.model.SpamWord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void getSettingsJobStoresTheSettings() throws Exception {
        rule.run(GetSettingsJob.newInstance(rule.app));
        List<Setting> settings = rule.dao(Setting.class).queryForAll();
        assertEquals(1, settings.size());
        // The sample data holds a single settings row, and the job stores it as it is.
        assertEquals("9001", settings.get(0).getLastEpisodeId());
        assertTrue(settings.get(0).isNewsActive());
    }

    @Test
    public void pingJobCallsTheServer() throws Exception {
        rule.run(PingJob.newInstance(rule.app));
        // The server logs each request as its method and path.
        assertTrue(rule.server.requests().contains("GET /ping/"));
    }

    @Test
    public void getInfoJobStoresTheInfoText() throws Exception {
        rule.run(GetInfoJob.newInstance(rule.app));
        // The job stores the info text as one row under id 1.
        assertTrue(rule.dao(Info.class).queryForId(1L).getText().contains("quiz show"));
    }

    @Test
    public void getDisclaimerJobStoresTheText() throws Exception {
        rule.run(GetDisclaimerJob.newInstance(rule.app));
        assertTrue(rule.dao(Disclaimer.class).queryForId(1L).getText().contains("Sample disclaimer"));
    }

    @Test
    public void getSpamWordsJobReplacesTheWords() throws Exception {
        // A word stored beforehand must be gone afterwards, which shows the job replaces the table
        // and does not append to it; the list follows the sample data's order.
        rule.dao(SpamWord.class).create(new SpamWord("old"));
        rule.run(GetSpamWordsJob.newInstance(rule.app));
        List<String> words = new ArrayList<>();
        for (SpamWord word : rule.dao(SpamWord.class).queryForAll()) {
            words.add(word.getWord());
        }
        assertEquals("[stupid, idiot, loser]", words.toString());
    }

    @Test
    public void getBackgroundImagesJobStoresHomeBackgrounds() throws Exception {
        rule.run(GetBackgroundImagesJob.newInstance(rule.app));
        // Only images flagged as backgrounds are counted; the sample data has two, and the first
        // is backgrounds/1.png.
        List<Image> images = rule.dao(Image.class).queryForEq(Image.FIELD_IS_BACKGROUND, true);
        assertEquals(2, images.size());
        assertEquals("backgrounds/1.png", images.get(0).getImage());
    }

    @Test
    public void registerDeviceJobRegistersLinksFacebookAndPush() throws Exception {
        Settings.Secure.putString(rule.app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        rule.pref.userId().put(1L);
        // ANDROID_ID, the stored user id and the Facebook token are the job's inputs. The device
        // id must come back as the saved device id, the server's device token, the user's device
        // token and the push alias.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "10009"));

        rule.run(RegisterDeviceJob.newInstance(rule.app));

        assertEquals("device-1", rule.pref.deviceId().get());
        assertTrue(rule.pref.isRegistered().get());
        JsonObject store = rule.server.store();
        assertEquals("device-1", store.getAsJsonArray("devices").get(0).getAsJsonObject().get("token").getAsString());
        JsonObject user = store.getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals("10009", user.get("facebook_id").getAsString());
        assertEquals("device-1", user.get("device_token").getAsString());
        // Read last, because the push registration arrives after the job ends.
        assertEquals("device-1", pushRegistration().get("alias").getAsString());
    }

    @Test
    public void registerPushTagsJobEnablesAllTagsOnFirstStart() throws Exception {
        rule.run(RegisterPushTagsJob.newInstance(rule.app));

        // On first start the job enables every push tag, six in all, and then clears both the
        // first-start and the challenge-update flags.
        assertEquals(6, pushRegistration().getAsJsonArray("tags").size());
        assertTrue(!rule.pref.isFirstStartUp().get() && !rule.pref.isChallengeUpdate().get());
    }

    /**
     * The push client sends on a thread of its own, so this waits for the registration.
     */
    private JsonObject pushRegistration() throws Exception {
        // Waits for exactly one registration; if a second arrived, the size would never equal 1
        // and await would time out.
        ServerRule.await(() -> rule.server.store().getAsJsonArray("push_registrations").size() == 1);
        JsonElement registration = rule.server.store().getAsJsonArray("push_registrations").get(0);
        return registration.getAsJsonObject();
    }
}
