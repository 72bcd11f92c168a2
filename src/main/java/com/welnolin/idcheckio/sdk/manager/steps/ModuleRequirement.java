/*
 * Four module requirement values, NEEDED, NOT_NEEDED, FORCE_DESTROY and FORCE_RESTART, with their
 * entries list built once from values().
 */
package com.welnolin.idcheckio.sdk.manager.steps;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ModuleRequirement {
    NEEDED,

    NOT_NEEDED,

    FORCE_DESTROY,

    FORCE_RESTART;

    public static EnumEntries<ModuleRequirement> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries<ModuleRequirement> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
