package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK, whose sign-in service is not rebuilt: starts the sign-in screen
 * for a result with REQUEST_CODE; its answer comes back through the activity's onActivityResult to
 * CallbackManager. The account goes in EXTRA_ACCOUNT (a Graph JSON object), a failure in
 * EXTRA_ERROR.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String EXTRA_ACCOUNT = "com.facebook.login.ACCOUNT";
    public static final String EXTRA_ERROR = "com.facebook.login.ERROR";
    private static final LoginManager s_instance = new LoginManager();

    public static LoginManager getInstance() {
        return s_instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.login.SIGN_IN");
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
