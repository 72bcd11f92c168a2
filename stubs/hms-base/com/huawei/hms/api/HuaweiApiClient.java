/* Stand-in for Huawei HMS Core base (com.huawei.hms:base), not served by the registry. Connecting answers on the main thread after connect returns, as a real client does: connected when HuaweiApiAvailability reports the services present, else failed. */
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HuaweiApiClient {
    public interface ConnectionCallbacks {
        void onConnected();
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    HuaweiApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    public void connect(Activity activity) {
        handler.post(() -> {
            connected = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == ConnectionResult.SUCCESS;
            if (connected && callbacks != null) callbacks.onConnected();
            else if (!connected && failedListener != null) failedListener.onConnectionFailed(new ConnectionResult());
        });
    }

    /** Drops an answer not yet given, so no callback reaches a caller that has let go. */
    public void disconnect() {
        handler.removeCallbacksAndMessages(null);
        connected = false;
    }

    public boolean isConnected() { return connected; }

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) { this.context = context; }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        public HuaweiApiClient build() { return new HuaweiApiClient(context, callbacks, failedListener); }
    }
}
