package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookAuthorizationException (a failed sign-in), because the
 * SDK can't be had here.
 */
public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
