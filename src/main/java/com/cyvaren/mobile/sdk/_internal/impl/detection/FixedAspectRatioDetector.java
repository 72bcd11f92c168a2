package com.cyvaren.mobile.sdk._internal.impl.detection;

import com.cyvaren.kmc.ken.engines.data.FixedAspectRatioDetectionSettings;
import com.cyvaren.mobile.sdk._internal.impl.detection.data.FixedAspectRatioDetectionResult;

/*
 * Stand-in for FixedAspectRatioDetector, the Java front of the vendor's native fixed-aspect-ratio
 * detector (a native library that ships with the vendor's SDK only and is not served by any
 * registry). It stays in the SDK package because it returns SDK types; detect throws
 * UnsupportedOperationException.
 */
public class FixedAspectRatioDetector {
    public FixedAspectRatioDetectionResult detect(FixedAspectRatioDetectionSettings settings, byte[] data,
                                                  int width, int height) {
        throw new UnsupportedOperationException("the native fixed-aspect-ratio detector is not available");
    }

    public void doCleanUp() {
    }
}
