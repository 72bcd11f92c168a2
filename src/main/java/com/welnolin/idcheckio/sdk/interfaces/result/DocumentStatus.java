package com.welnolin.idcheckio.sdk.interfaces.result;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Used to determine the status of the last process.
 *
 */
public enum DocumentStatus {
    /**
     * Document was correctly processed and data is available in Document result.
     */
    VALID,
    /**
     * Document was not correctly processed and data doesn't seems correct.
     */
    INVALID,
    /**
     * Document status cannot be known.
     */
    UNKNOWN;

    /**
     * Built once from values(), so it holds VALID, INVALID, UNKNOWN in declaration order; every
     * getEntries call returns this shared instance.
     */
    private static final EnumEntries<DocumentStatus> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DocumentStatus> getEntries() {
        return entries;
    }
}
