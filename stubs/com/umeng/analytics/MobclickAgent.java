package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Replacement for Umeng's analytics, whose service is not reached: records each event with its
 * values to Android's log.
 */
public class MobclickAgent {
    public enum EScenarioType {
        E_UM_GAME
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        Log.i("MobclickAgent", "setScenarioType " + type);
    }

    public static void onResume(Context context) {
        Log.i("MobclickAgent", "onResume");
    }

    public static void onPause(Context context) {
        Log.i("MobclickAgent", "onPause");
    }

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "onEvent " + eventId);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
        Log.i("MobclickAgent", "onEventValue " + eventId + " " + map + " " + du);
    }
}
