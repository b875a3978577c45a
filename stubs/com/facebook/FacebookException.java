package com.facebook;

/**
 * Stand-in for the Facebook SDK, whose sign-in service is not rebuilt: a failed sign-in.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
