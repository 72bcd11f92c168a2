/*
 * Two camera directions, FRONT and BACK, plus an entries list built once from values() when the
 * enum loads.
 */
package com.welnolin.idcheckio.sdk.interfaces.camera;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Facing selector.
 *
 */
public enum Facing {
    FRONT,
    BACK;

    private static final EnumEntries<Facing> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Facing> getEntries() {
        return entries;
    }
}
