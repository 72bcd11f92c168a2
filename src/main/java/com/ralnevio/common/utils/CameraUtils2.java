package com.ralnevio.common.utils;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.ralnevio.common.enums.CameraFacing;

import java.util.Locale;

/**
 * Camera facts and frame helpers. A dedicated device is the maker's own document reader
 * hardware: it has built-in LEDs and, when it has more than two cameras, an infrared one.
 */
public abstract class CameraUtils2 {
    private static final String DEDICATED_MANUFACTURER = "ralnevio";

    public static boolean isDedicatedDevice() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains(DEDICATED_MANUFACTURER);
    }

    public static boolean hasBuiltInLeds() {
        return isDedicatedDevice();
    }

    public static boolean isInfraredCamera() {
        return isDedicatedDevice() && Camera.getNumberOfCameras() > 2;
    }

    /**
     * True when the only camera faces front.
     */
    public static boolean isFrontCamera() {
        return Camera.getNumberOfCameras() == 1 && getCameraFacing(0) == CameraFacing.FRONT;
    }

    public static boolean isCameraSupported() {
        return Camera.getNumberOfCameras() > 0;
    }

    /**
     * Through the legacy camera API; an index that does not exist reads as BACK.
     */
    public static int getCameraFacing(int cameraIndex) {
        if (cameraIndex < 0 || cameraIndex >= Camera.getNumberOfCameras()) return CameraFacing.BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? CameraFacing.FRONT : CameraFacing.BACK;
    }

    /**
     * Through camera2, falling back to the legacy lookup when the camera cannot be asked.
     */
    public static int getCameraFacing(CameraManager manager, int cameraIndex) {
        try {
            String[] ids = manager.getCameraIdList();
            if (cameraIndex < 0 || cameraIndex >= ids.length) return CameraFacing.BACK;
            Integer facing = manager.getCameraCharacteristics(ids[cameraIndex]).get(CameraCharacteristics.LENS_FACING);
            return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT ? CameraFacing.FRONT : CameraFacing.BACK;
        } catch (CameraAccessException | RuntimeException e) {
            return getCameraFacing(cameraIndex);
        }
    }

    /**
     * An NV21 frame's luminance as a grey bitmap; null for a frame too short for the size.
     */
    public static Bitmap decodeBitmap(byte[] frame, int width, int height) {
        if (frame == null || width <= 0 || height <= 0 || frame.length < width * height) return null;
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int y = frame[i] & 0xFF;
            pixels[i] = 0xFF000000 | (y << 16) | (y << 8) | y;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Turns a frame's luminance plane a quarter turn clockwise (width and height swap).
     */
    public static byte[] rotateImage(byte[] frame, int width, int height) {
        byte[] rotated = new byte[frame.length];
        int plane = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + (height - 1 - y)] = frame[y * width + x];
            }
        }
        System.arraycopy(frame, plane, rotated, plane, frame.length - plane);
        return rotated;
    }

    /**
     * A point of the preview in sensor coordinates, for a sensor mounted at 0, 90, 180 or 270
     * degrees.
     */
    public static Point rotatePoint(Point point, int sensorOrientation, int width, int height) {
        switch (((sensorOrientation % 360) + 360) % 360) {
            case 90:
                return new Point(point.y, width - point.x);
            case 180:
                return new Point(width - point.x, height - point.y);
            case 270:
                return new Point(height - point.y, point.x);
            default:
                return new Point(point.x, point.y);
        }
    }

    /**
     * Nanoseconds as milliseconds with one decimal, e.g. "16.7 ms".
     */
    public static String formatNanos(long nanos) {
        return String.format(Locale.US, "%.1f ms", nanos / 1_000_000.0);
    }

    /**
     * The scene's brightness as an exposure value at ISO 100 from the exposure time in seconds,
     * the ISO and the aperture; null when one of them is unknown.
     */
    public static Float brightness(Float exposureTime, Integer iso, Float aperture) {
        if (exposureTime == null || iso == null || aperture == null || exposureTime <= 0 || iso <= 0 || aperture <= 0) {
            return null;
        }
        double ev100 = Math.log(aperture * aperture / exposureTime) / Math.log(2) - Math.log(iso / 100.0) / Math.log(2);
        return (float) ev100;
    }
}
