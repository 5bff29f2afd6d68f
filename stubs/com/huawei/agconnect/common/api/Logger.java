package com.huawei.agconnect.common.api;

import android.util.Log;

/**
 * Stand-in for AGConnect core's logger (not served): writes to Android's log.
 */
public final class Logger {

    private Logger() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
