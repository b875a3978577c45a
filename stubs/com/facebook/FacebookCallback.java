package com.facebook;

/**
 * Stand-in for the Facebook SDK, whose sign-in service is not rebuilt: the answer to a sign-in.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
