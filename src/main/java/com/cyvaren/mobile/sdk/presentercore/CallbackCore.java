package com.cyvaren.mobile.sdk.presentercore;

/** A binding of the capture graph (SdkModule); no caller uses a member of it. */
public interface CallbackCore {
}
