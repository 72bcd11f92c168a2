/*
 * Liveness scan data as strings: audit trail images, session id, face scan.
 */
package com.fintech.digitaljourneysdk.base;

public class LivenessParameters {
    public String auditTrailImage;
    public String lowQualityAuditTrailImage;
    public String sessionId;
    public String faceScan;
}
