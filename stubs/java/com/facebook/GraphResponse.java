package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphResponse, because the SDK can't be had here: the body of a
 * stand-in Graph request (null when the request failed).
 */
public class GraphResponse {

    private final String rawResponse;
    private final FacebookException error;

    GraphResponse(String rawResponse, FacebookException error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    /**
     * @return the body as a JSON object, or null if there is none.
     */
    public JSONObject getJSONObject() {
        if (rawResponse == null) {
            return null;
        }
        try {
            return new JSONObject(rawResponse);
        } catch (JSONException e) {
            return null;
        }
    }

    public FacebookException getError() {
        return error;
    }
}
