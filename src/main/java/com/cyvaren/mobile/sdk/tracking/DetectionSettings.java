package com.cyvaren.mobile.sdk.tracking;

/** Settings a document provider is configured with before it detects. */
public interface DetectionSettings {
}
