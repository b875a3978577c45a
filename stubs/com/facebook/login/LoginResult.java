package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook SDK, whose sign-in service is not rebuilt: a successful sign-in.
 */
public class LoginResult {
    private final AccessToken m_accessToken;

    public LoginResult(AccessToken accessToken) {
        m_accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return m_accessToken;
    }
}
