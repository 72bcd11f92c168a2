package com.cyvaren.mobile.sdk.camera;

/** Told once whether an asynchronous camera step (focus, capture request) succeeded. */
public interface ResultCallback {
    void onResult(boolean result);
}
