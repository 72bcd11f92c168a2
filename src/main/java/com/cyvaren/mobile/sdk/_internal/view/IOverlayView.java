package com.cyvaren.mobile.sdk._internal.view;

/** A binding of the capture graph (SdkModule); no caller uses a member of it. */
public interface IOverlayView {
}
