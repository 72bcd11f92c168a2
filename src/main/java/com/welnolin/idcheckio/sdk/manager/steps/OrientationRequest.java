package com.welnolin.idcheckio.sdk.manager.steps;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Orientation requests of a step.
 */
public enum OrientationRequest {
    /**
     * The orientation request to portrait.
     */
    FORCE_PORTRAIT,

    /**
     * The orientation request from parameter.
     */
    FORCE_FROM_PARAMETER,

    /**
     * The orientation request is left unchanged.
     */
    DONT_CHANGE;

    public static EnumEntries<OrientationRequest> getEntries() {
        return $ENTRIES;
    }

    /**
     * Built from values() after the constants are created. It keeps declaration order, and
     * getEntries called during construction would see null.
     */
    private static final EnumEntries<OrientationRequest> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
