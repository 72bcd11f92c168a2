/*
 * Lists UI commands as constants implementing IEnumCommand. getEntries returns a Kotlin
 * EnumEntries list built once from values() when the class loads.
 */
package com.welnolin.idcheckio.sdk.module.ui.command;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EnumCommand implements IEnumCommand {
    AcceptResults,
    DeclineResults,
    StartFlash,
    StopFlash,
    TakePicture,
    AcceptAdjustCrop,
    DeclineAdjustCrop;

    private static final EnumEntries<EnumCommand> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static final EnumEntries<EnumCommand> getEntries() {
        return $ENTRIES;
    }
}
