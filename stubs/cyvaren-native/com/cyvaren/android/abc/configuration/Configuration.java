/*
 * Stand-in for com.cyvaren.android.abc.configuration.Configuration, an engine configuration held by
 * the vendor's native library (JNI object). The native library ships with the vendor's SDK only and
 * is not served by any registry: getPtr throws UnsupportedOperationException.
 */
package com.cyvaren.android.abc.configuration;

public class Configuration {
    public long getPtr() {
        throw new UnsupportedOperationException("the native configuration is not available");
    }

    public void dispose() {
    }
}
