/*
 * Launches a FaceTec session on construction and receives its outcome while the SDK waits. Each
 * result goes to the host event first. It is then either cancelled with its status reported, or
 * forwarded to the service as base64 scan data.
 */
package com.fintech.digitaljourneysdk.Liveness;

import android.content.Context;

import com.facetec.sdk.FaceTecFaceScanProcessor;
import com.facetec.sdk.FaceTecFaceScanResultCallback;
import com.facetec.sdk.FaceTecSessionActivity;
import com.facetec.sdk.FaceTecSessionResult;
import com.facetec.sdk.FaceTecSessionStatus;

public class LivenessCheckProcessor implements FaceTecFaceScanProcessor {

    private String auditTrailImage;
    private boolean isSuccess;

    private Context sourceActivity;

    private LivenessCheckProcessorEvent event;
    private ILivenessCheckService service;



    public LivenessCheckProcessor(LivenessCheckProcessorEvent event, String sessionToken,ILivenessCheckService service) {
        sourceActivity = event.getContext();
        this.service = service;
        this.event = event;
        FaceTecSessionActivity.createAndLaunchSession(sourceActivity, this, sessionToken);
    }

    public LivenessCheckProcessor(){

    }


    public String getAuditTrailImage() {
        return this.auditTrailImage;
    }

    public boolean isSuccess() {
        return this.isSuccess;
    }

    /**
     * Stores the result and callback on the host before branching, so the host can resolve a
     * successful scan later.
     */
    public void processSessionWhileFaceTecSDKWaits(FaceTecSessionResult sessionResult, FaceTecFaceScanResultCallback faceScanResultCallback) {

        event.setLatestSessionResult(sessionResult);
        event.setLatestScanResult(faceScanResultCallback);
        if(sessionResult.getStatus() != FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
            // Cancel and send session result status
            faceScanResultCallback.cancel();
            // Reports the status as its enum ordinal, so the integer depends on the declaration
            // order of FaceTecSessionStatus.
            service.livenessStatus(sessionResult.getStatus().ordinal());
        }
        else {
            // Only the first entry of each audit-trail array is forwarded, and the callback is
            // left unresolved for the host to retry, cancel or succeed.
            service.livenessReady(sessionResult.getFaceScanBase64(), sessionResult.getAuditTrailCompressedBase64()[0], sessionResult.getLowQualityAuditTrailCompressedBase64()[0]);
        }
    }

}
