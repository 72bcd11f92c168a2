// Stand-in for the FaceTec SDK (com.facetec.sdk), not served by the registry. Licensed SDK: the stand-in
// never initializes (no key is accepted) and has no face-scan engine, so a session ends unsuccessful.
package com.facetec.sdk;

public interface FaceTecFaceScanResultCallback {
    void succeed();

    void retry();

    void cancel();
}
