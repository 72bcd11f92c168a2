/*
 * Stand-in for com.cyvaren.kmc.ken.engines.gpu.GPUImageNativeLibrary, the vendor GPU engine's native
 * helpers (JNI), not served by the registry. The native library ships with the vendor's SDK only:
 * ContrastFactor throws UnsupportedOperationException.
 */
package com.cyvaren.kmc.ken.engines.gpu;

public final class GPUImageNativeLibrary {
    private GPUImageNativeLibrary() {
    }

    /** Finds the contrast bounds of the gray image inside the crop; fills bounds (left, top, right, bottom). */
    public static void ContrastFactor(byte[] gray, int width, int height, int[] crop, boolean contrastFlag, int divider, int[] bounds) {
        throw new UnsupportedOperationException("the native GPU library is not available");
    }
}
