/*
 * Lists the RFID processing screen elements, each tagged with an int code fixed at construction.
 */
package com.ralnevio.documentreader.api.enums;

public enum  RfidScreenElement {
    /**
     * Codes run from 200 to 207 in declaration order, one apart; RfidScreenLabel reuses 201 to
     * 203, so codes are unique only within this enum.
     */
    RFID_PROCESSING_SCREEN_BACKGROUND(200),
    RFID_PROCESSING_SCREEN_HINT_LABEL_TEXT(201),
    RFID_PROCESSING_SCREEN_HINT_LABEL_BACKGROUND(202),
    RFID_PROCESSING_SCREEN_PROGRESS_LABEL_TEXT(203),
    RFID_PROCESSING_SCREEN_PROGRESS_BAR(204),
    RFID_PROCESSING_SCREEN_PROGRESS_BAR_BACKGROUND(205),
    RFID_PROCESSING_SCREEN_RESULT_LABEL_TEXT(206),
    RFID_PROCESSING_SCREEN_LOADING_BAR(207);

    private final int code;

    RfidScreenElement(int code) {
        this.code = code;
    }

}
