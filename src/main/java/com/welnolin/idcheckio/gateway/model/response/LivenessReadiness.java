package com.welnolin.idcheckio.gateway.model.response;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Readiness of a document's side to be used in a facial recognition process.
 * <p>
 * FACE_OK: A suitable face was detected
 * NO_FACE_ON_DOCUMENT: No suitable face was to be found on any side
 * NO_FACE_ON_THIS_SIDE: No suitable face was to be found on this side
 * NO_FACE_DETECTED: No suitable face could be extracted from this side
 */
public enum LivenessReadiness {

    /**
     * Gson reads and writes the annotation name, and toString uses the constructor string. Both
     * must stay identical, or one constant ends up with two spellings.
     */
    @SerializedName("FACE_OK") FACE_OK("FACE_OK"),
    @SerializedName("NO_FACE_ON_DOCUMENT") NO_FACE_ON_DOCUMENT("NO_FACE_ON_DOCUMENT"),
    @SerializedName("NO_FACE_ON_THIS_SIDE") NO_FACE_ON_THIS_SIDE("NO_FACE_ON_THIS_SIDE"),
    @SerializedName("NO_FACE_DETECTED") NO_FACE_DETECTED("NO_FACE_DETECTED");

    private static final EnumEntries<LivenessReadiness> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    LivenessReadiness(String value) {
        this.value = value;
    }

    public static EnumEntries<LivenessReadiness> getEntries() {
        return $ENTRIES;
    }

    /**
     * The result matches name() and the JSON form for every constant.
     */
    @Override
    public String toString() {
        return value;
    }

}
