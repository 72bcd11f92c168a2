/*
 * Three RFID screen labels with codes 201 to 203, which overlap the numbers used by
 * RfidScreenElement.
 */
package com.ralnevio.documentreader.api.enums;

public enum RfidScreenLabel {
    RFID_PROCESSING_SCREEN_HINT_LABEL(201),
    RFID_PROCESSING_SCREEN_PROGRESS_LABEL(202),
    RFID_PROCESSING_SCREEN_RESULT_LABEL(203);

    private final int code;

    RfidScreenLabel(int code) {
        this.code = code;
    }

}
