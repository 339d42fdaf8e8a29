/*
 * Builds form POST requests with authentication against a configurable base URL and runs each one
 * on its own thread. initialize must be called before any request is built, because createRequest
 * refuses to build one without both credentials. updateRegistration fills in a registration
 * request, joining only the valid tags with semicolons, and hands it to doRequest without waiting
 * for a result.
 */
package nl.obrorex.services.rest;

import java.util.Iterator;

public class RestClient {

    /**
     * urls/strings used in the rest api
     */

    private String mServerUrl = "https://services.example/api";
    private String mApiKey;
    private String mApiSecret;

    public void initialize(String api_key, String api_secret) {
        mApiKey = api_key;
        mApiSecret = api_secret;
    }

    /**
     * Plain concatenation with no separator, so each path supplies its own leading slash, as
     * "/notifications/registration" does.
     */
    private String getUrl(String path) {
        return String.format("%s%s", mServerUrl, path);
    }

    /*
     * set a custom url for the server.
     */
    public void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    protected void doRequest(RestRequest request) {
        // The caller returns at once; the outcome is only logged inside RestRequest.run on the new
        // thread.
        Thread t_run = new Thread(request);
        t_run.start();
    }

    protected RestRequest createRequest(String path) {
        // Both credentials must come from initialize first; otherwise this unchecked exception
        // reaches the caller before any URL is built.
        if (mApiKey == null || mApiSecret == null) {
            throw new RuntimeException("API key and/or secret not set");
        }
        String link = getUrl(path);
        RestRequest request = new RestRequest(link, mApiKey, mApiSecret);
        return request;
    }

    /*
     * update a registration for push notifications.
     */
    protected void updateRegistration(String device_id, EDeviceType device_type, String alias, boolean receive_messages, Iterable<String> tags) {
        RestRequest request = createRequest("/notifications/registration");
        request.setParameter("id", device_id);
        request.setParameter("type", device_type.toString());
        // true sends ACTIVE and false sends INACTIVE in the state field.
        request.setParameter("state", (receive_messages ? "ACTIVE" : "INACTIVE"));

        if (alias != null) {
            request.setParameter("alias", alias);
        }

        if (tags != null) {
            String tags_string = RestClient.getPostValueFromTags(tags);
            // If every tag was invalid, the joined string is empty and the tags field is left out
            // entirely.
            if (tags_string != null && tags_string.length() > 0) {
                request.setParameter("tags", tags_string);
            }
        }

        doRequest(request);
    }

    protected static boolean isValidTag(String tag) {
        // A tag is 1 to 32 ASCII letters, digits or underscores: "news_2" passes, while "a-b" and
        // "" fail.
        return tag != null && tag.length() > 0 && tag.length() <= 32 && tag.matches("^[a-zA-Z0-9_]*$");
    }

    private static String getPostValueFromTags(Iterable<String> tags) {
        StringBuilder tags_string = new StringBuilder();
        final Iterator<String> iterator = tags.iterator();
        while (iterator.hasNext()) {
            final String tag = iterator.next();
            if (RestClient.isValidTag(tag)) {
                // The separator goes only between kept tags, so ["a", "bad tag", "b"] becomes
                // "a;b".
                if (tags_string.length() != 0) {
                    tags_string.append(';');
                }
                tags_string.append(tag);
            } else {
                // An invalid tag is skipped and reported on stderr; the rest of the request still
                // goes out.
                System.err.print(String.format("RestClient found and ignored an invalid tag: \"%s\"", tag));
            }
        }
        return tags_string.toString();
    }
}
