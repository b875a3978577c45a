package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK, whose sign-in service is not rebuilt: hands the sign-in screen's
 * answer to the registered callback. RESULT_OK with the account in EXTRA_ACCOUNT signs it in, an
 * EXTRA_ERROR fails, anything else is a cancel.
 */
public class CallbackManager {
    private FacebookCallback<LoginResult> m_loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        m_loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || m_loginCallback == null) {
            return false;
        }
        String error = data == null ? null : data.getStringExtra(LoginManager.EXTRA_ERROR);
        if (error != null) {
            m_loginCallback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK) {
            try {
                AccessToken token = new AccessToken(new JSONObject(data.getStringExtra(LoginManager.EXTRA_ACCOUNT)));
                AccessToken.setCurrentAccessToken(token);
                m_loginCallback.onSuccess(new LoginResult(token));
            } catch (JSONException e) {
                m_loginCallback.onError(new FacebookException(e.getMessage()));
            }
        } else {
            m_loginCallback.onCancel();
        }
        return true;
    }
}
