package com.facebook;

/**
 * Stand-in for the Facebook SDK, whose sign-in service is not rebuilt: the signed-in account's
 * profile, none when signed out.
 */
public class Profile {
    public static Profile getCurrentProfile() {
        return AccessToken.getCurrentAccessToken() == null ? null : new Profile();
    }
}
