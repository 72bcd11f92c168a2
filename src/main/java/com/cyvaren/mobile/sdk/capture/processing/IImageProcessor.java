package com.cyvaren.mobile.sdk.capture.processing;

/** A binding of the capture graph (SdkModule); no caller uses a member of it. */
public interface IImageProcessor {
}
