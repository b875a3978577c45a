package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

/**
 * Replacement for Umeng's game analytics, whose service is not reached: records each event with
 * its values to Android's log.
 */
public class UMGameAgent {
    public static void init(Context context) {
        Log.i("UMGameAgent", "init");
    }

    public static void onResume(Context context) {
        Log.i("UMGameAgent", "onResume");
    }

    public static void onPause(Context context) {
        Log.i("UMGameAgent", "onPause");
    }

    public static void startLevel(String level) {
        Log.i("UMGameAgent", "startLevel " + level);
    }

    public static void finishLevel(String level) {
        Log.i("UMGameAgent", "finishLevel " + level);
    }

    public static void failLevel(String level) {
        Log.i("UMGameAgent", "failLevel " + level);
    }

    public static void pay(double money, double coin, int source) {
        Log.i("UMGameAgent", "pay " + money + " " + coin + " " + source);
    }
}
