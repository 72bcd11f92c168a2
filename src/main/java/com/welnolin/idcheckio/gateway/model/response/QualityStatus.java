package com.welnolin.idcheckio.gateway.model.response;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Quality of a document.
 */
public enum QualityStatus {

    /**
     * The quality of the document is ok.
     */
    OK,

    /**
     * The quality of the document isn't ok.
     */
    KO;

    /**
     * Entries are built once from values(), in declaration order: OK, then KO.
     */
    private static final EnumEntries<QualityStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<QualityStatus> getEntries() {
        return $ENTRIES;
    }

}
