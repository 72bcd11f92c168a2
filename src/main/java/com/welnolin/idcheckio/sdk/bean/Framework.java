package com.welnolin.idcheckio.sdk.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Define the different framework for which the core SDK will be used
 */
public enum Framework {
    /** Native Android*/
    NATIF,

    /** Flutter Framework*/
    FLUTTER,

    /** React Native Framework*/
    REACT_NATIVE,

    /** Cordova Framework*/
    CORDOVA,

    /** Xamarin Framework*/
    XAMARIN;

    /**
     * NATIF is declared first. Reordering constants changes their ordinals and the order returned
     * by getEntries().
     */
    private static final EnumEntries<Framework> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Framework> getEntries() {
        return $ENTRIES;
    }
}
