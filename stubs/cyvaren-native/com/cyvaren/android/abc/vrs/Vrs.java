/*
 * Stand-in for com.cyvaren.android.abc.vrs.Vrs, the vendor's native VRS image engine (JNI) that
 * turns an image into document XML (KTDX). The native library ships with the vendor's SDK only and
 * is not served by any registry: every call throws UnsupportedOperationException.
 */
package com.cyvaren.android.abc.vrs;

public class Vrs {
    private static UnsupportedOperationException unavailable() {
        return new UnsupportedOperationException("the native VRS engine is not available");
    }

    public String getKtdxXML(VrsImage image, String metadata) {
        throw unavailable();
    }

    public int getLastReturnCode() {
        throw unavailable();
    }

    public String getErrorMessage(int returnCode) {
        throw unavailable();
    }
}
