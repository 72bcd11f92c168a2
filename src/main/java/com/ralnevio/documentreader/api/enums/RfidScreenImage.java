/*
 * Single-constant enum that pairs the failure image with code 200.
 */
package com.ralnevio.documentreader.api.enums;

public enum RfidScreenImage {
    RFID_PROCESSING_SCREEN_FAILURE_IMAGE(200);

    private final int code;

    RfidScreenImage(int code) {
        this.code = code;
    }

}
