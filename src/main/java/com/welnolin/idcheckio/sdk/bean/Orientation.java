package com.welnolin.idcheckio.sdk.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Describes all different orientation available.
 *
 * @param intValue value corresponding to the specific orientation
 */
public enum Orientation {

    /** Portrait orientation*/
    PORTRAIT(1),

    LANDSCAPE(2);

    private static final EnumEntries<Orientation> $ENTRIES = EnumEntriesKt.enumEntries(values());

    /** value corresponding to the specific orientation*/
    private final int intValue;

    /**
     * intValue is set explicitly, PORTRAIT 1 and LANDSCAPE 2, so it does not follow the ordinals 0
     * and 1.
     */
    Orientation(int value) {
        intValue = value;
    }

    public static EnumEntries<Orientation> getEntries() {
        return $ENTRIES;
    }

   public int getIntValue(){
       return intValue;
   }
}
