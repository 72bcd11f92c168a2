// Stand-in for Google Play services TapAndPay (play-services-tapandpay), not served by the registry.
package com.google.android.gms.tapandpay;

import android.app.Activity;
import android.content.Context;

/** Entry point of the push-provisioning API: hands out the client. */
public final class TapAndPay {

    /** Card networks and token service providers, as the issuer API numbers them. */
    public static final int CARD_NETWORK_MASTERCARD = 3;
    public static final int CARD_NETWORK_VISA = 4;
    public static final int TOKEN_PROVIDER_MASTERCARD = 3;
    public static final int TOKEN_PROVIDER_VISA = 4;

    private TapAndPay() {
    }

    public static TapAndPayClient getClient(Activity activity) {
        return new TapAndPayClient(activity);
    }

    public static TapAndPayClient getClient(Context context) {
        return new TapAndPayClient(context);
    }
}
