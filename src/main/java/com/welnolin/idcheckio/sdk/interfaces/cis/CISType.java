/*
 * Twelve document categories, ID through OTHER; entries is built once from values() at class load,
 * so getEntries returns them in declaration order.
 */
package com.welnolin.idcheckio.sdk.interfaces.cis;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CISType {
    ID,
    IBAN,
    CHEQUE,
    TAX_SHEET,
    PAY_SLIP,
    ADDRESS_PROOF,
    CREDIT_CARD,
    PORTRAIT,
    LEGAL_ENTITY,
    CAR_REGISTRATION,
    LIVENESS,
    OTHER;

    private static final EnumEntries<CISType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CISType> getEntries() {
        return entries;
    }
}
