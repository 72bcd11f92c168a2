// Stand-in for the Samsung Pass SDK (com.samsung.android.sdk.pass), not served by the registry.
// Thrown by Spass.initialize: this stand-in knows no Samsung device.
package com.samsung.android.sdk.pass;

public class SsdkUnsupportedException extends Exception {

    public static final int VENDOR_NOT_SUPPORTED = 0;

    private final int type;

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
