package com.welnolin.idcheckio.gateway.model.response;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Part of a document.
 */
public enum SideStatus {

    /**
     * No issue is reported for this part of the document.
     */
    OK,

    /**
     * This part of the document is missing.
     */
    MISSING,

    /**
     * This part of the document is invalid.
     */
    INVALID;

    /**
     * With no wire annotations, the textual form is the constant name, e.g. MISSING.
     */
    private static final EnumEntries<SideStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SideStatus> getEntries() {
        return $ENTRIES;
    }

}
