/* Stand-in for Huawei HMS Core base (com.huawei.hms:base), not served by the registry. Connecting always fails with SERVICE_MISSING, as HMS Core is absent. */
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

public class HuaweiApiClient {
    public interface ConnectionCallbacks {
        void onConnected();
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final OnConnectionFailedListener failedListener;

    HuaweiApiClient(OnConnectionFailedListener failedListener) {
        this.failedListener = failedListener;
    }

    public void connect(Activity activity) {
        if (failedListener != null) failedListener.onConnectionFailed(new ConnectionResult());
    }

    public void disconnect() { }

    public boolean isConnected() { return false; }

    public static class Builder {
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) { }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) { return this; }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        public HuaweiApiClient build() { return new HuaweiApiClient(failedListener); }
    }
}
