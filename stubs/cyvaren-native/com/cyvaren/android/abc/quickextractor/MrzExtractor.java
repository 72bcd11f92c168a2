/*
 * Stand-in for com.cyvaren.android.abc.quickextractor.MrzExtractor, the vendor's native MRZ reader
 * (JNI). The native library ships with the vendor's SDK only and is not served by any registry:
 * extract throws UnsupportedOperationException.
 */
package com.cyvaren.android.abc.quickextractor;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.vrs.VrsImage;

public class MrzExtractor {
    public Document extract(VrsImage image, Boolean detectEarly) {
        throw new UnsupportedOperationException("the native MRZ extractor is not available");
    }

    public void dispose() {
    }
}
