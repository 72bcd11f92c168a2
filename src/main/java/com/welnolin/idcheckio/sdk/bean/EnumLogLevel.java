/*
 * Log levels listed from most detailed to errors; getEntries keeps this declaration order, so
 * ordinal() runs from VERBOSE (0) to ERROR (4).
 */
package com.welnolin.idcheckio.sdk.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Define the different log levels
 */
public enum EnumLogLevel {
    VERBOSE,

    DEBUG,

    INFO,

    WARN,

    ERROR;

    private static final EnumEntries<EnumLogLevel> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<EnumLogLevel> getEntries() {
        return $ENTRIES;
    }
}
