package com.cyvaren.mobile.sdk.localization;

import com.cyvaren.mobile.sdk.extract.id.IdType;

/** Gives the display name of a document type for an ID type. */
public interface TypeNameLocalizer {
    String localize(IdType idType);
}
