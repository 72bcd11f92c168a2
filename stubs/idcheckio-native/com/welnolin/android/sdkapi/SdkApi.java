// Stand-in for the native capture core's Java API (libidcheckiosdk, not served by the registry).
package com.welnolin.android.sdkapi;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry points of the capture core. The core itself is not available: the stand-in prepares
 * nothing, hands out no pipe (callers keep null and skip it) and never starts, so an activation
 * that reaches it ends with SEQUENCER_START_FAILED.
 */
public final class SdkApi {
    private SdkApi() {
    }

    /** Prepares the core with its resources (models and assets) folder. */
    public static void earlyInit(String resourcesPath, boolean extractData) {
    }

    /** The pipe of a component to the core; none without the core. The type is the caller's pipe type. */
    public static <T> T registerLocalComponent(ComponentType type) {
        return null;
    }

    /** The camera's pipe, which also carries images; none without the core. */
    public static <T> T registerLocalComponentWithImage(ComponentType type) {
        return null;
    }

    /** Starts the core: there is none, so it does not start. */
    public static boolean start(int flags) {
        return false;
    }

    public static void stop() {
    }

    public static void enableCrashDump(String path, String prefix) {
    }

    /** The core's clock, in milliseconds. */
    public static long getTime() {
        return System.nanoTime() / 1_000_000L;
    }

    /** Build facts of the core: the stand-in names itself. */
    public static Map<String, Object> getBuildInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("full_version", "stand-in");
        info.put("date", "");
        return info;
    }
}
