package com.ralnevio.documentreader.api;

import org.json.JSONObject;

/**
 * The core's verdict on the licence at initialisation. Until the core has given one, the
 * licence is not valid (error code -1).
 */
class LicenseStatus {
    private final int errorCode;
    private final String message;
    private final boolean rfidInitialized;

    LicenseStatus() {
        this(-1, "License is not checked", false);
    }

    LicenseStatus(int errorCode, String message, boolean rfidInitialized) {
        this.errorCode = errorCode;
        this.message = message;
        this.rfidInitialized = rfidInitialized;
    }

    /**
     * Reads the licence status code (0 is a valid licence), its message and whether the chip
     * reading module started. A missing code counts as not checked.
     */
    static LicenseStatus fromJson(JSONObject json) {
        if (json == null) return new LicenseStatus();
        return new LicenseStatus(json.optInt("licenseStatus", -1), json.optString("message", null), json.optBoolean("rfidInitialized"));
    }

    int getErrorCode() {
        return errorCode;
    }

    String getMessage() {
        return message;
    }

    boolean isLicenseValid() {
        return errorCode == 0;
    }

    boolean isRfidInitialized() {
        return isLicenseValid() && rfidInitialized;
    }
}
