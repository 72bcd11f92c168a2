/*
 * Single-constant document step type that can be passed wherever an IDocumentType is expected;
 * getEntries returns that one constant as a read-only list.
 */
package com.welnolin.idcheckio.sdk.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DocumentStepType implements IDocumentType {
    VIDEOIDSCAN;

    private static final EnumEntries<DocumentStepType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DocumentStepType> getEntries() {
        return $ENTRIES;
    }
}
