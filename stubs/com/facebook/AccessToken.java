package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK, whose sign-in service is not rebuilt: the token of the signed-in
 * account, which it carries as Graph describes it.
 */
public class AccessToken {
    private static AccessToken s_current = null;
    final JSONObject m_account;

    public AccessToken(JSONObject account) {
        m_account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return s_current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        s_current = token;
    }
}
