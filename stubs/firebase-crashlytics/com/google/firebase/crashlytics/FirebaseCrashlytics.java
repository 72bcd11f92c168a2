/*
 * Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics). The
 * registry serves firebase-crashlytics, but its runtime chain (firebase-sessions, firebase-common 21)
 * cannot run beside the only served firebase-dynamic-links (18, on firebase-common 18). A crash
 * reporting service is not rebuilt: recorded exceptions and log lines go to the device log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recorded", throwable);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
