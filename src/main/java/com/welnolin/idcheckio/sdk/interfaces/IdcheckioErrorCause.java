/*
 * Lists the six broad error causes the SDK can report, with an entries list built once from
 * values() in declaration order.
 */
package com.welnolin.idcheckio.sdk.interfaces;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum IdcheckioErrorCause {
    CUSTOMER_ERROR,
    NETWORK_ERROR,
    USER_ERROR,
    INTERNAL_ERROR,
    DEVICE_ERROR,
    DOCUMENT_ERROR;

    private static final EnumEntries<IdcheckioErrorCause> entries =
            EnumEntriesKt.enumEntries(values());

    public static EnumEntries<IdcheckioErrorCause> getEntries() {
        return entries;
    }
}
