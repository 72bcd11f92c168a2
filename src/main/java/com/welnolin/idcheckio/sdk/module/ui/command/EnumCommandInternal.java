/*
 * A second set of IEnumCommand constants, kept apart from EnumCommand, though both fit wherever an
 * IEnumCommand is expected. getEntries returns a list built once at class load.
 */
package com.welnolin.idcheckio.sdk.module.ui.command;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EnumCommandInternal implements IEnumCommand {
    OneShotFocus,
    StartColors,
    EndColors,
    SkipTutorial,
    ConfirmDialogClick,
    Back;

    private static final EnumEntries<EnumCommandInternal> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static final EnumEntries<EnumCommandInternal> getEntries() {
        return $ENTRIES;
    }
}
