package com.ralnevio.common.utils;

/**
 * Device classes the screens adapt to: a restricted device is the maker's dedicated reader
 * hardware, a limited one has little memory for the app (under 128 MB of heap).
 */
public abstract class DeviceUtils {
    private static final long LIMITED_HEAP_BYTES = 128L * 1024 * 1024;

    public static boolean isRestrictedDevice() {
        return CameraUtils2.isDedicatedDevice();
    }

    public static boolean isLimitedDevice() {
        return Runtime.getRuntime().maxMemory() < LIMITED_HEAP_BYTES;
    }
}
