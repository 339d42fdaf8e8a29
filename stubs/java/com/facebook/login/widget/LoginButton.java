package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's LoginButton, because the SDK can't be had here: signs in
 * through the stand-in LoginManager with the read permissions set, or signs out when signed in.
 */
public class LoginButton extends Button implements View.OnClickListener {

    private static final String LOG_IN = "Log in with Facebook";
    private static final String LOG_OUT = "Log out of Facebook";

    private List<String> readPermissions = Collections.emptyList();
    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        updateText();
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        LoginManager loginManager = LoginManager.getInstance();
        if (AccessToken.getCurrentAccessToken() != null) {
            // Signs out at once, whereas the SDK's LoginButton first asks for confirmation in a
            // dialog.
            loginManager.logOut();
            updateText();
            return;
        }
        if (callbackManager != null) {
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    updateText();
                    if (callback != null) {
                        callback.onSuccess(loginResult);
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
        }
        loginManager.logInWithReadPermissions(findActivity(), readPermissions);
    }

    private void updateText() {
        // The text changes only on this button's own clicks and successful sign-ins, whereas the
        // SDK's button follows every access token change.
        setText(AccessToken.getCurrentAccessToken() != null ? LOG_OUT : LOG_IN);
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Gives null when no Activity is found, where the SDK's button throws a FacebookException.
        return context instanceof Activity ? (Activity) context : null;
    }
}
