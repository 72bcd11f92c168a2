/*
 * Callbacks that receive the FaceTec initialization result, finished scan payloads, or a failed
 * session's status.
 */
package com.fintech.digitaljourneysdk.Liveness;

public interface ILivenessCheckService {
    void livenessInit(boolean result);
    void livenessReady(String faceScanbase64, String auditTrailbase64, String lowQualityAuditTrailbase64);
    void livenessStatus(int status);
}
