// Stand-in for the FaceTec SDK (com.facetec.sdk), not served by the registry. Licensed SDK: the stand-in
// never initializes (no key is accepted) and has no face-scan engine, so a session ends unsuccessful.
package com.facetec.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class FaceTecSessionActivity {

    private FaceTecSessionActivity() {
    }

    /**
     * With no scan engine, the session ends at once as an internal error; the processor is told as
     * it would be after a real session. The result callback does nothing further.
     */
    public static void createAndLaunchSession(Context context, FaceTecFaceScanProcessor processor, String sessionToken) {
        FaceTecFaceScanResultCallback ended = new FaceTecFaceScanResultCallback() {
            @Override
            public void succeed() {
            }

            @Override
            public void retry() {
            }

            @Override
            public void cancel() {
            }
        };
        new Handler(Looper.getMainLooper()).post(() -> processor.processSessionWhileFaceTecSDKWaits(
                new FaceTecSessionResult(FaceTecSessionStatus.UNKNOWN_INTERNAL_ERROR), ended));
    }
}
