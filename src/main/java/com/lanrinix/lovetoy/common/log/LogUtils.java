package com.lanrinix.lovetoy.common.log;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

    private static final String TAG = "LoveToy";

    public static void log(String msg) {
        Log.d(TAG, msg == null ? "null" : msg);
    }
}
