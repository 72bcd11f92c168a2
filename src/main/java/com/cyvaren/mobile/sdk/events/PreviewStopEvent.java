package com.cyvaren.mobile.sdk.events;

/** A capture was asked for without video: the preview stops so the camera takes a still. */
public class PreviewStopEvent {
}
