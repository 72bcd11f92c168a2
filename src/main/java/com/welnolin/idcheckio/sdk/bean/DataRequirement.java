package com.welnolin.idcheckio.sdk.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Defines the data requirements on an id document
 */
public enum DataRequirement {
    /** Disabled */
    DISABLED,

    /** Validate the result in any case */
    ANY,

    /** Validate the result if the data is decoded */
    DECODED,

    /** Validate the result only if the data is valid */
    VALID,

    /** Reject the data */
    REJECT;

    /**
     * Entries keep declaration order from DISABLED to REJECT. Reordering constants changes this
     * list and each constant's ordinal.
     */
    private static final EnumEntries<DataRequirement> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DataRequirement> getEntries() {
        return $ENTRIES;
    }
}
