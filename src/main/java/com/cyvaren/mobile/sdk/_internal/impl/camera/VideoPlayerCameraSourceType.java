/*
 * Enumerates three kinds of frame source: device camera, video player and video recorder.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera;

import com.cyvaren.mobile.sdk.annotations.ScopeMarker;

@ScopeMarker
public enum VideoPlayerCameraSourceType {
    DEVICE_CAMERA,

    VIDEO_PLAYER,

    VIDEO_RECORDER
}
