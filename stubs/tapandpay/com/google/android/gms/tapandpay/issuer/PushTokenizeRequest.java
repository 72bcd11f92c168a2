// Stand-in for Google Play services TapAndPay (play-services-tapandpay), not served by the registry.
package com.google.android.gms.tapandpay.issuer;

/** What the issuer pushes to the wallet: the encrypted card and how to show it. */
public class PushTokenizeRequest {

    private byte[] opaquePaymentCard;
    private int network;
    private int tokenServiceProvider;
    private String displayName;
    private String lastDigits;

    private PushTokenizeRequest() {
    }

    public byte[] getOpaquePaymentCard() { return opaquePaymentCard; }
    public int getNetwork() { return network; }
    public int getTokenServiceProvider() { return tokenServiceProvider; }
    public String getDisplayName() { return displayName; }
    public String getLastDigits() { return lastDigits; }

    public static class Builder {
        private final PushTokenizeRequest request = new PushTokenizeRequest();

        public Builder setOpaquePaymentCard(byte[] card) { request.opaquePaymentCard = card; return this; }
        public Builder setNetwork(int network) { request.network = network; return this; }
        public Builder setTokenServiceProvider(int tsp) { request.tokenServiceProvider = tsp; return this; }
        public Builder setDisplayName(String name) { request.displayName = name; return this; }
        public Builder setLastDigits(String digits) { request.lastDigits = digits; return this; }

        public PushTokenizeRequest build() {
            return request;
        }
    }
}
