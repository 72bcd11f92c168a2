package com.cyvaren.kmc.ken.engines;

import android.graphics.Bitmap;
import com.cyvaren.kmc.ken.engines.data.PassportDetectionResult;
import com.cyvaren.kmc.ken.engines.data.PassportDetectionSettings;

/*
 * Stand-in for IsgPassportDetector, the Java front of the vendor's native ISG passport detector
 * (a native library that ships with the vendor's SDK only and is not served by any registry).
 * It stays in the SDK package because it implements the SDK's IPassportDetector; every detect call
 * throws UnsupportedOperationException.
 */
class IsgPassportDetector implements IPassportDetector {
    private static UnsupportedOperationException unavailable() {
        return new UnsupportedOperationException("the native ISG passport detector is not available");
    }

    @Override
    public PassportDetectionResult detect(PassportDetectionSettings settings, Bitmap data) {
        throw unavailable();
    }

    @Override
    public PassportDetectionResult detect(PassportDetectionSettings settings, byte[] data, int width, int height) {
        throw unavailable();
    }

    @Override
    public void destroy() {
    }
}
