// Stand-in for the FaceTec SDK (com.facetec.sdk), not served by the registry. Licensed SDK: the stand-in
// never initializes (no key is accepted) and has no face-scan engine, so a session ends unsuccessful.
package com.facetec.sdk;

/** The stand-in's own list; its ordinals are not the vendor's. */
public enum FaceTecSessionStatus {
    SESSION_COMPLETED_SUCCESSFULLY,
    USER_CANCELLED,
    UNKNOWN_INTERNAL_ERROR,
}
