package com.cyvaren.mobile.sdk._internal.camera;

import com.cyvaren.mobile.sdk._internal.impl.camera.VideoPlayerCameraSourceType;

/**
 * Where the capture takes its frames from, process-wide: the device camera (default), CameraX, or a
 * video player or recorder on a file or asset. SdkModule reads it when it picks the source.
 */
public final class CameraSourceParametersHolder {
    private static boolean cameraX;
    private static boolean videoPlayerCameraSourceProvider;
    private static VideoPlayerCameraSourceType cameraSourceType = VideoPlayerCameraSourceType.DEVICE_CAMERA;
    private static String filename;
    private static IVideoResourceProvider.StorageType storageType = IVideoResourceProvider.StorageType.FILE;

    private CameraSourceParametersHolder() {
    }

    public static synchronized boolean getCameraX() {
        return cameraX;
    }

    public static synchronized void setCameraX(boolean useCameraX) {
        cameraX = useCameraX;
    }

    public static synchronized boolean isVideoPlayerCameraSourceProvider() {
        return videoPlayerCameraSourceProvider;
    }

    /** Makes a video (of the given type, file and storage) the frame source; null type goes back to the camera. */
    public static synchronized void setVideoSource(VideoPlayerCameraSourceType type, String file,
                                                   IVideoResourceProvider.StorageType storage) {
        videoPlayerCameraSourceProvider = type != null && type != VideoPlayerCameraSourceType.DEVICE_CAMERA;
        cameraSourceType = type != null ? type : VideoPlayerCameraSourceType.DEVICE_CAMERA;
        filename = file;
        storageType = storage != null ? storage : IVideoResourceProvider.StorageType.FILE;
    }

    public static synchronized VideoPlayerCameraSourceType getCameraSourceType() {
        return cameraSourceType;
    }

    public static synchronized String getFilename() {
        return filename;
    }

    public static synchronized IVideoResourceProvider.StorageType getStorageType() {
        return storageType;
    }
}
