package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

/**
 * Stand-in for the Facebook SDK's CallbackManager, because the SDK can't be had here. It holds the
 * sign-in callback registered through LoginManager or LoginButton. The stand-in sign-in opens no
 * activity, so it calls that callback itself and there is never an activity result to handle.
 */
public class CallbackManager {

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    /**
     * @return false: no activity result belongs to the stand-in sign-in.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void setLoginCallback(FacebookCallback<LoginResult> loginCallback) {
        this.loginCallback = loginCallback;
    }

    public FacebookCallback<LoginResult> getLoginCallback() {
        return loginCallback;
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
