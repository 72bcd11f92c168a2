package com.welnolin.idcheckio.sdk.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * List all different language available to display text of the sdk
 */
public enum Language {

    /** French*/
    fr,
    /** English*/
    en,
    /** Polish*/
    pl,
    /** Spanish*/
    es,
    /** Romanian*/
    ro,
    /** Czech*/
    cs,
    /** Portuguese*/
    pt,
    /** German*/
    de,
    /** Italian*/
    it,
    /** Dutch*/
    nl,
    /** Arabic*/
    ar,
    /** Ukrainian*/
    uk,
    /** Slovak*/
    sk,
    /** Hungarian*/
    hu,
    /** Albanian*/
    sq,
    /** Serbian*/
    sr;

    /**
     * Constants are lowercase, so name() yields the two-letter code directly: fr.name() gives
     * "fr". Renaming a constant changes that code.
     */
    private static final EnumEntries<Language> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Language> getEntries() {
        return $ENTRIES;
    }
}
