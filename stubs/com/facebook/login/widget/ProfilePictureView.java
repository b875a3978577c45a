package com.facebook.login.widget;

/**
 * Stand-in for the Facebook SDK's profile picture view: only its log tag is used.
 */
public class ProfilePictureView {
    public static final String TAG = "ProfilePictureView";
}
