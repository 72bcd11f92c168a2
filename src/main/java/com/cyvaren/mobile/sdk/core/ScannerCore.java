package com.cyvaren.mobile.sdk.core;

/** A binding of the capture graph (SdkModule); no caller uses a member of it. */
public interface ScannerCore {
}
