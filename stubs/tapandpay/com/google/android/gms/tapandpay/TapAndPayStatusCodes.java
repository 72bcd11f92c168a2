// Stand-in for Google Play services TapAndPay (play-services-tapandpay), not served by the registry.
package com.google.android.gms.tapandpay;

/** The TapAndPay failure codes the app tells apart. */
public final class TapAndPayStatusCodes {
    public static final int TAP_AND_PAY_NO_ACTIVE_WALLET = 15002;
    public static final int TAP_AND_PAY_TOKEN_NOT_FOUND = 15003;
    public static final int TAP_AND_PAY_UNAVAILABLE = 15009;

    private TapAndPayStatusCodes() {
    }
}
