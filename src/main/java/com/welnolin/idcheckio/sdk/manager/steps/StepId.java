/*
 * Nine step identifiers, starting with NONE, covering both sides, START_EMRTD and the liveness
 * starts; getEntries returns them as Kotlin EnumEntries built from values().
 */
package com.welnolin.idcheckio.sdk.manager.steps;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StepId {
    NONE,

    SIDE_1_SCAN,
    SIDE_2_SCAN,
    SIDE_1,
    SIDE_2,

    START_EMRTD,

    START_DOC_LIVENESS_SIDE_1,
    START_DOC_LIVENESS_SIDE_2,
    START_LIVENESS;

    public static EnumEntries<StepId> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries<StepId> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
