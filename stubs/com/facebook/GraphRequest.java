package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK, whose Graph service is not rebuilt: a "me" request answers on the
 * main thread with the token's account, keeping only the fields the "fields" parameter names.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken m_token;
    private final GraphJSONObjectCallback m_callback;
    private Bundle m_parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        m_token = token;
        m_callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        m_parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                if (m_token != null) {
                    try {
                        me = new JSONObject(m_token.m_account, m_parameters.getString("fields", "").split(","));
                    } catch (JSONException e) {
                        me = null;
                    }
                }
                m_callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
