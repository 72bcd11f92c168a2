package com.ralnevio.documentreader.api;

import org.json.JSONObject;

/**
 * What the licence allows, as the core reports it; nothing until the core has read a licence.
 */
class LicenseInfo {
    private final boolean rfidSupported;

    LicenseInfo() {
        this(false);
    }

    private LicenseInfo(boolean rfidSupported) {
        this.rfidSupported = rfidSupported;
    }

    static LicenseInfo fromJson(JSONObject json) {
        if (json == null) return new LicenseInfo();
        return new LicenseInfo(json.optBoolean("rfidSupported"));
    }

    boolean isRfidSupported() {
        return rfidSupported;
    }
}
