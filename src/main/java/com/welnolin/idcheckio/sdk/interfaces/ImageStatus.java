/*
 * Lists seven outcomes of an image check, from a passing quality check to an unexpected document
 * type, and entries keeps them in declaration order.
 */
package com.welnolin.idcheckio.sdk.interfaces;

import java.io.Serializable;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ImageStatus implements Serializable {
    QUALITY_OK,
    QUALITY_NOT_VERIFIED,
    QUALITY_ERROR_BLUR,
    QUALITY_ERROR_GLARE,
    NO_MRZ_FOUND,
    INVALID_MRZ,
    UNEXPECTED_DOCUMENT_TYPE;

    private static final EnumEntries<ImageStatus> entries =
            EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ImageStatus> getEntries() {
        return entries;
    }
}
