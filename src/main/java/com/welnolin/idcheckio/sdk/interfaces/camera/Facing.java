package com.welnolin.idcheckio.sdk.interfaces.camera;

import kotlin.enums.a;
import kotlin.enums.b;

/**
 * Facing selector.
 *
 */
public enum Facing {
    FRONT,
    BACK;

    /**
     * Built once from values() when the enum initializes; getEntries returns this same instance.
     */
    private static final a entries = b.a(values());

    public static a getEntries() {
        return entries;
    }
}
