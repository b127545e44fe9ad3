package com.zalravio.clingsdk.utils;

import android.util.Log;

/**
 * The SDK's log, under one tag unless given another.
 */
public class LogUtil {
    public static final String TAG = "ClingSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
