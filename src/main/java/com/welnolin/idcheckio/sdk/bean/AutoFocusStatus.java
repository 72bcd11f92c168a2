package com.welnolin.idcheckio.sdk.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AutoFocusStatus {

    /** Auto-focus has successfully found a focus setting. */
    SUCCESS,

    /** Auto-focus has failed to find a focus setting. */
    FAIL,

    /** Auto-focus is blocked. */
    BLOCK,

    /** Auto-focus is currently scanning for focus. */
    IN_PROGRESS,

    /** Auto-focus has been stopped. */
    STOPPED,

    /** Auto-focus is not available. */
    UNAVAILABLE;

    /**
     * Built once from values() at class load, so getEntries() returns the same read-only list on
     * every call instead of a fresh array.
     */
    private static final EnumEntries<AutoFocusStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<AutoFocusStatus> getEntries() {
        return $ENTRIES;
    }
}
