// Stand-in for the Samsung Pass SDK (com.samsung.android.sdk.pass), not served by the registry.
// No finger is registered and registration never starts.
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {

    public interface RegisterListener {
        void onFinished();
    }

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return false;
    }

    public void cancelIdentify() {
    }

    public void registerFinger(Context context, RegisterListener listener) {
        throw new IllegalStateException("Samsung Pass is not available");
    }
}
