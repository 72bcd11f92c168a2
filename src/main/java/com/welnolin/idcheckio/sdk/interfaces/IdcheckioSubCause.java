/*
 * Lists eight finer error reasons, such as missing permissions or cancellation by the user, and
 * entries holds them in the same order as values().
 */
package com.welnolin.idcheckio.sdk.interfaces;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum IdcheckioSubCause {
    MISSING_PERMISSIONS,
    CANCELLED_BY_USER,
    MODEL_REJECTED,
    ANALYSIS_EXPIRED_DOC,
    PVID_NOT_ELIGIBLE,
    UNIDENTIFIED,
    DOC_NOT_USABLE_FACEREC,
    UNSUPPORTED_FILE_EXTENSION;

    private static final EnumEntries<IdcheckioSubCause> entries =
            EnumEntriesKt.enumEntries(values());

    public static EnumEntries<IdcheckioSubCause> getEntries() {
        return entries;
    }
}
