package com.welnolin.idcheckio.sdk.bean;

import com.welnolin.idcheckio.sdk.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Defines all ID sub types
 * @param res Resource of the name for ID document
 */
public enum IDSubType {
    /** Basic Id*/
    ID(R.string.axt_doctype_id),

    /** Passport*/
    PASSPORT(R.string.axt_doctype_p),

    /** Residence permit card*/
    RESIDENCE_PERMIT(R.string.axt_doctype_rp),

    /** Driving license*/
    DRIVING_LICENSE(R.string.axt_doctype_dl),

    /** Visa*/
    VISA(R.string.axt_doctype_v),

    /**
     * This lone semicolon ends the constant list after the trailing comma. A new subtype goes
     * before it, with its own string resource.
     */
    ;

    private static final EnumEntries<IDSubType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    /** Resource of the name for ID document*/
    private final int res;

    /** Default constructor getting the name int resource*/
    private IDSubType(int res) {
        // Stores a string resource id, not text. Resolve it through a Context to get the localized
        // document name.
        this.res = res;
    }

    public static EnumEntries<IDSubType> getEntries() {
        return $ENTRIES;
    }

    public int getRes() {
        return res;
    }
}
