package com.facebook.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * Stand-in for the Facebook SDK's LoginManager, because the SDK can't be had here. Signing in
 * opens no Facebook screen: the user is the one the stand-in server answers for
 * {@code GET <kvw.server>/facebook/me} ({@code {"id","name","email","first_name","last_name"}}).
 * On success it sets the current AccessToken and Profile and calls the registered callback's
 * onSuccess on the main thread; if the user can't be had, onError.
 */
public class LoginManager {

    private static LoginManager instance;

    private CallbackManager callbackManager;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
        this.callbackManager = callbackManager;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        // The behavior is stored but never read, so sign-in runs the same whatever is set; in the
        // Facebook SDK it picks how the login screen opens.
        this.loginBehavior = loginBehavior;
    }

    public void logInWithReadPermissions(Activity activity, final Collection<String> permissions) {
        final CallbackManager callbacks = callbackManager;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final GraphRequest meRequest = GraphRequest.newGraphPathRequest(null, "me", null);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,first_name,last_name");
        meRequest.setParameters(parameters);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = meRequest.executeAndWait();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is called here directly and never gets onCancel, whereas
                        // the SDK delivers results only through CallbackManager.onActivityResult.
                        signIn(response, permissions, callbacks != null ? callbacks.getLoginCallback() : null);
                    }
                });
            }
        }, "LoginManager").start();
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void signIn(GraphResponse response, Collection<String> permissions,
                        FacebookCallback<LoginResult> callback) {
        JSONObject me = response.getJSONObject();
        String id = me != null ? me.optString("id", null) : null;
        if (id == null) {
            if (callback != null) {
                callback.onError(new FacebookAuthorizationException("Could not sign in",
                        response.getError()));
            }
            return;
        }
        AccessToken accessToken = new AccessToken("stand-in-token-" + id, id);
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(id, me.optString("first_name", null),
                me.optString("last_name", null), me.optString("name", null)));
        if (callback != null) {
            // Every requested permission counts as granted and none as denied, whereas the SDK
            // reports what the user actually allowed.
            callback.onSuccess(new LoginResult(accessToken,
                    permissions != null ? new HashSet<>(permissions) : Collections.<String>emptySet(),
                    Collections.<String>emptySet()));
        }
    }
}
