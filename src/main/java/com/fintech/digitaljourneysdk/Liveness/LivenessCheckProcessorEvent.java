/*
 * Host side of LivenessCheckProcessor: it supplies the context used to launch the session and
 * keeps the latest session result and scan callback.
 */
package com.fintech.digitaljourneysdk.Liveness;

import android.content.Context;

import com.facetec.sdk.FaceTecFaceScanResultCallback;
import com.facetec.sdk.FaceTecSessionResult;

public interface LivenessCheckProcessorEvent {
    public Context getContext();
    public void setLatestSessionResult(FaceTecSessionResult sessionResult);
    public void setLatestScanResult(FaceTecFaceScanResultCallback scanResult);
}
