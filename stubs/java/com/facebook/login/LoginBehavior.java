package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's LoginBehavior, because the SDK can't be had here. The stand-in
 * sign-in behaves the same whichever is set.
 */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
