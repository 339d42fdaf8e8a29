package nl.obrorex.services.rest;

import com.google.gson.JsonObject;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stub.server.KvwServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    /**
     * The last request passed to doRequest; it is only built, not sent.
     */
    private RestRequest sent;

    private final RestClient client = new RestClient() {
        @Override
        protected void doRequest(RestRequest request) {
            sent = request;
        }
    };

    /**
     * Registers with active state and the given tags, then maps each parameter name to its value;
     * a name sent twice keeps its last value.
     */
    private Map<String, String> register(String... tags) {
        client.initialize("key", "secret");
        client.updateRegistration("device", EDeviceType.GCM, "alias", true, Arrays.asList(tags));
        Map<String, String> parameters = new HashMap<>();
        for (NameValuePair pair : sent.mParameters) {
            parameters.put(pair.getName(), pair.getValue());
        }
        return parameters;
    }

    @Test
    public void registrationKeepsOnlyValidTags() {
        // Dropped: the tag with a space, the empty tag and the 33-character tag.
        Map<String, String> parameters = register("new_news", "bad tag", "", "abcdefghijklmnopqrstuvwxyz0123456", "challenge_invite");
        assertEquals("new_news;challenge_invite", parameters.get("tags"));
        // The state true becomes "ACTIVE".
        assertEquals("ACTIVE", parameters.get("state"));
        assertEquals("GCM", parameters.get("type"));
    }

    @Test
    public void registrationLeavesOutTagsWhenNoneIsValid() {
        assertFalse(register("no tags!").containsKey("tags"));
    }

    @Test
    public void registrationSendsAnAliasOutsideLatin1Intact() throws Exception {
        KvwServer server = KvwServer.start(Paths.get("stubs/server/sample-data.json"), 0);
        try {
            client.setServerUrl(server.getUrl() + "/push");
            client.initialize("key", "secret");
            client.updateRegistration("device", EDeviceType.GCM, "Zoë Ωμέγα", true, null);
            // Runs the captured request on the test thread, since doRequest did not run it.
            sent.run();
            JsonObject registration = server.store().getAsJsonArray("push_registrations").get(0).getAsJsonObject();
            assertEquals("Zoë Ωμέγα", registration.get("alias").getAsString());
        } finally {
            server.stop();
        }
    }

    @Test(expected = RuntimeException.class)
    public void requestNeedsKeyAndSecret() {
        new RestClient().updateRegistration("device", EDeviceType.GCM, null, true, null);
    }
}
