package com.ralnevio.documentreader.api.results;

/**
 * A chip-reading notification from the core: a code and its value.
 */
public class RfidResult {
    public int code;
    public int value;

    public int getCode() {
        return code;
    }

    /**
     * For a new-group notification the value is the group being read.
     */
    public int getGroup() {
        return value;
    }

    /**
     * For a progress notification the value is the progress.
     */
    public int getProgress() {
        return value;
    }

    /**
     * The progress as a percentage, carried in the low byte of the value.
     */
    public int getPercent() {
        return value & 0xFF;
    }
}
