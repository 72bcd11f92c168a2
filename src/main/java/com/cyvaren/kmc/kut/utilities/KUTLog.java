package com.cyvaren.kmc.kut.utilities;

import android.util.Log;

/**
 * The SDK's log front: debug, info and error lines under one tag.
 */
public final class KUTLog {
    private static final String TAG = "CyvarenSDK";

    private KUTLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Throwable error) {
        Log.e(TAG, tag, error);
    }
}
