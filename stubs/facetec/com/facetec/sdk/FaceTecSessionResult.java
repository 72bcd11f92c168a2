// Stand-in for the FaceTec SDK (com.facetec.sdk), not served by the registry. Licensed SDK: the stand-in
// never initializes (no key is accepted) and has no face-scan engine, so a session ends unsuccessful.
package com.facetec.sdk;

public class FaceTecSessionResult {
    private final FaceTecSessionStatus status;

    FaceTecSessionResult(FaceTecSessionStatus status) {
        this.status = status;
    }

    public FaceTecSessionStatus getStatus() {
        return status;
    }

    /** A scan only exists after a successful session; the stand-in never has one. */
    public String getFaceScanBase64() {
        return null;
    }

    public String[] getAuditTrailCompressedBase64() {
        return new String[0];
    }

    public String[] getLowQualityAuditTrailCompressedBase64() {
        return new String[0];
    }
}
