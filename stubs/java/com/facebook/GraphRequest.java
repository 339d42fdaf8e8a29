/*
 * Each factory fixes the graph path and callback at construction, and executeAsync runs
 * executeAndWait on a new thread. A missing token, a missing server property, an I/O error or a
 * non-2xx status comes back as a GraphResponse holding a FacebookException instead of being
 * thrown.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the Facebook SDK's GraphRequest, because the SDK can't be had here. Graph requests
 * go to the stand-in server (system property kvw.server, its base URL): the me request reads
 * {@code <server>/facebook/me}, the my-friends request {@code <server>/facebook/me/friends}
 * ({@code {"data":[...],"paging":{"next":url}}}), and a graph path request reads its path under
 * {@code <server>/facebook/}, or the URL itself when the path is one (a paging "next" link). The
 * parameters go into the query. executeAsync runs on a background thread and calls back on the
 * main thread.
 */
public class GraphRequest {

    private static final String SERVER_PROPERTY = "kvw.server";
    private static final int TIMEOUT = 15000;

    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();
    /**
     * A me or my-friends request without an access token fails, as with the SDK.
     */
    private boolean withoutToken;

    private GraphRequest(String graphPath, Callback callback) {
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest("me", new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
        request.withoutToken = accessToken == null;
        return request;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        GraphRequest request = new GraphRequest("me/friends", new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    JSONObject body = response.getJSONObject();
                    callback.onCompleted(body != null ? body.optJSONArray("data") : null, response);
                }
            }
        });
        request.withoutToken = accessToken == null;
        return request;
    }

    /**
     * The access token is ignored, so a path request never fails for want of one, unlike the SDK,
     * which attaches the token to the request.
     */
    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing, unlike the SDK, whose executeAsync returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = executeAndWait();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompleted(response);
                        }
                    }
                });
            }
        }, "GraphRequest").start();
    }

    /**
     * Runs the request on the calling thread.
     */
    public GraphResponse executeAndWait() {
        if (withoutToken) {
            return new GraphResponse(null, new FacebookException("An active access token must be used"));
        }
        try {
            URL url = new URL(buildUrl());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            try {
                int status = connection.getResponseCode();
                if (status / 100 != 2) {
                    return new GraphResponse(null, new FacebookException("Graph request failed with HTTP " + status));
                }
                return new GraphResponse(read(connection.getInputStream()), null);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return new GraphResponse(null, new FacebookException("Graph request failed", e));
        }
    }

    private String buildUrl() throws IOException {
        String url;
        if (graphPath.startsWith("http://") || graphPath.startsWith("https://")) {
            url = graphPath;
        } else {
            String server = System.getProperty(SERVER_PROPERTY);
            if (server == null || server.isEmpty()) {
                throw new IOException("No stand-in server set (system property " + SERVER_PROPERTY + ")");
            }
            if (server.endsWith("/")) {
                server = server.substring(0, server.length() - 1);
            }
            url = server + "/facebook/" + graphPath;
        }
        StringBuilder builder = new StringBuilder(url);
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                Object value = parameters.get(key);
                builder.append(builder.indexOf("?") < 0 ? '?' : '&')
                        .append(URLEncoder.encode(key, "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public interface Callback {

        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {

        void onCompleted(JSONArray objects, GraphResponse response);
    }
}
