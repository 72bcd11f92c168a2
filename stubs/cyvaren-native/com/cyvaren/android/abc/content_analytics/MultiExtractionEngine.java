/*
 * Stand-in for com.cyvaren.android.abc.content_analytics.MultiExtractionEngine, the vendor's native
 * field-extraction engine (JNI object), not served by the registry. The native library ships with
 * the vendor's SDK only: extract throws UnsupportedOperationException.
 */
package com.cyvaren.android.abc.content_analytics;

import com.cyvaren.android.abc.configuration.Configuration;
import com.cyvaren.android.abc.document.Document;

public class MultiExtractionEngine {
    public MultiExtractionEngine(Configuration configuration, String name) {
    }

    public void extract(Document document) {
        throw new UnsupportedOperationException("the native extraction engine is not available");
    }

    public void dispose() {
    }
}
