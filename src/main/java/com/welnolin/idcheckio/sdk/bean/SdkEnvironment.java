/*
 * Six environment choices with NONE first; getEntries keeps declaration order, so NONE has ordinal
 * 0 and IDCHECK_SANDBOX has ordinal 5.
 */
package com.welnolin.idcheckio.sdk.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Defines the SDK environment.
 */
public enum SdkEnvironment {
    NONE,

    DEMO,

    PROD,

    PVID_PROD,

    IDCHECK_NG,

    IDCHECK_SANDBOX;

    private static final EnumEntries<SdkEnvironment> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SdkEnvironment> getEntries() {
        return $ENTRIES;
    }
}
