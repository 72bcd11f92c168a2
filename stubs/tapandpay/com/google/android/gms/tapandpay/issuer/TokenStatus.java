// Stand-in for Google Play services TapAndPay (play-services-tapandpay), not served by the registry.
package com.google.android.gms.tapandpay.issuer;

/** A wallet token's state (TapAndPay.TOKEN_STATE_*) and whether it is the default card. */
public class TokenStatus {

    private final int tokenState;
    private final boolean selected;

    public TokenStatus(int tokenState, boolean selected) {
        this.tokenState = tokenState;
        this.selected = selected;
    }

    public int getTokenState() {
        return tokenState;
    }

    public boolean isSelected() {
        return selected;
    }
}
