package com.welnolin.idcheckio.gateway.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The part(s) of a document that were uploaded.
 * <p>
 * RECTO: The obverse side of the document.
 * VERSO: The reverse side of the document.
 * OTHER: An other part of the document.
 */
public enum ImagePart implements Serializable {

    /**
     * Gson matches JSON on the SerializedName, while toString returns the value string. Keep the
     * two equal for every constant.
     */
    @SerializedName("RECTO") RECTO("RECTO"),
    @SerializedName("VERSO") VERSO("VERSO"),
    @SerializedName("OTHER") OTHER("OTHER");

    private static final EnumEntries<ImagePart> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    ImagePart(String value) {
        this.value = value;
    }

    public static EnumEntries<ImagePart> getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns the same text as the wire name, e.g. VERSO.
     */
    @Override
    public String toString() {
        return value;
    }

}
