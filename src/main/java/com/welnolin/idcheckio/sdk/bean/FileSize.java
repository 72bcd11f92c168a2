package com.welnolin.idcheckio.sdk.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Defines file sizes (in megabytes)
 */
public enum FileSize {

    /** 1 mega byte */
    ONE_MEGA_BYTE(1.0f),

    /** 2 mega bytes */
    TWO_MEGA_BYTES(2.0f),

    /** 3 mega bytes */
    THREE_MEGA_BYTES(3.0f),

    /** 4 mega bytes */
    FOUR_MEGA_BYTES(4.0f);

    private static final EnumEntries<FileSize> $ENTRIES = EnumEntriesKt.enumEntries(values());

    /** The value of the size in mega bytes */
    private final float floatSize;

    /**
     * Default constructor initializing the size
     * @param floatSize the value of the size in mega bytes
     */
    private FileSize(float floatSize) {
        this.floatSize = floatSize;
    }

    public static EnumEntries<FileSize> getEntries() {
        return $ENTRIES;
    }

   /**
    * The value is in megabytes, not bytes: TWO_MEGA_BYTES returns 2.0f. Constants are declared in
    * ascending size, so ordinal order matches size order.
    */
   public float getFloatSize() {
        return floatSize;
    }
}
