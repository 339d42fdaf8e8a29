package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken, because the SDK can't be had here: the members the
 * app calls, plus the setter that the stand-in login uses to sign a user in (null signs out).
 */
public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
