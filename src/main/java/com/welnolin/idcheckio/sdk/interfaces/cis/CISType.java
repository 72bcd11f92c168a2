package com.welnolin.idcheckio.sdk.interfaces.cis;

import kotlin.enums.a;
import kotlin.enums.b;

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

    /**
     * Built once from values() in declaration order, so reordering the constants reorders this.
     */
    private static final a entries = b.a(values());

    public static a getEntries() {
        return entries;
    }
}
