package com.ralnevio.documentreader.api.results;

/**
 * A chip-reading notification from the core: a code and its value; rfidResult is the reading
 * status the notification belongs to.
 */
public class RfidResult {
    public int code;
    public int value;
    public int rfidResult;

    /**
     * Progress notifications carry the percentage in the low byte of the value.
     */
    public int getPercent() {
        return value & 0xFF;
    }
}
