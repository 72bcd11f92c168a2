// Stand-in for Google Play services TapAndPay (play-services-tapandpay), not served by the registry.
package com.google.android.gms.tapandpay;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenStatus;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The push-provisioning client. This stand-in has no Google Pay wallet behind it: the device has
 * no active wallet (TAP_AND_PAY_NO_ACTIVE_WALLET), no token is found, and the wallet screens
 * (create wallet, push, select, delete) are not shown, so the activity gets no result.
 */
public class TapAndPayClient {

    private final Context context;

    TapAndPayClient(Context context) {
        this.context = context;
    }

    /** The app's entry (same as TapAndPay.getClient). */
    public static TapAndPayClient getClient(Activity activity) {
        return TapAndPay.getClient(activity);
    }

    private static <T> Task<T> failure(int code) {
        return Tasks.forException(new ApiException(new Status(code)));
    }

    public Task<String> getActiveWalletId() {
        return failure(TapAndPayStatusCodes.TAP_AND_PAY_NO_ACTIVE_WALLET);
    }

    public Task<String> getStableHardwareId() {
        return failure(TapAndPayStatusCodes.TAP_AND_PAY_UNAVAILABLE);
    }

    public Task<TokenStatus> getTokenStatus(int tokenServiceProvider, String issuerTokenId) {
        return failure(TapAndPayStatusCodes.TAP_AND_PAY_TOKEN_NOT_FOUND);
    }

    public void createWallet(Activity activity, int requestCode) {
    }

    public void pushTokenize(Activity activity, PushTokenizeRequest request, int requestCode) {
    }

    public void requestSelectToken(Activity activity, String issuerTokenId, int tokenServiceProvider, int requestCode) {
    }

    public void requestDeleteToken(Activity activity, String issuerTokenId, int tokenServiceProvider, int requestCode) {
    }
}
