package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Replacement for Umeng's common SDK, whose analytics service is not reached: records the start
 * to Android's log.
 */
public class UMConfigure {
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init " + appkey + " " + channel + " " + deviceType);
    }
}
