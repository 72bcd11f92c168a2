package com.welnolin.idcheckio.gateway.model.response.pvid;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Types of documents.
 */
public enum SubType {

    /**
     * Identity card.
     */
    ID("ID"),

    /**
     * Passport.
     */
    PASSPORT("PASSPORT"),

    /**
     * Residence permit.
     */
    RESIDENCE_PERMIT("RESIDENCE_PERMIT"),

    /**
     * Driving license.
     */
    DRIVING_LICENSE("DRIVING_LICENSE"),

    /**
     * Health card.
     */
    HEALTH_CARD("HEALTH_CARD"),

    /**
     * Visa.
     */
    VISA("VISA"),

    /**
     * IBAN.
     */
    IBAN("IBAN"),

    /**
     * Checks.
     */
    CHEQUE("CHEQUE"),

    /**
     * Proof of address.
     */
    ADDRESS("ADDRESS"),

    /**
     * Tax notice.
     */
    TAX("TAX"),

    /**
     * Pay slip.
     */
    PAY("PAY"),

    /**
     * Credit card.
     */
    CREDIT_CARD("CREDIT_CARD"),

    /**
     * Portrait photo.
     */
    PORTRAIT("PORTRAIT"),

    /**
     * Company.
     */
    COMPANY("COMPANY"),

    /**
     * Company registration certificate.
     */
    COMPANY_REG_CERT("COMPANY_REG_CERT"),

    /**
     * Car registration.
     */
    CAR_REGISTRATION("CAR_REGISTRATION"),

    /**
     * Liveness.
     */
    LIVENESS("LIVENESS"),

    /**
     * Unknown.
     */
    UNKNOWN("UNKNOWN");

    /**
     * Entries are built once from values(), in declaration order, from ID through UNKNOWN.
     */
    private static final EnumEntries<SubType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    /**
     * Every value string equals its constant name. Without SerializedName, Gson maps JSON on the
     * constant name, so renaming a constant changes its wire form.
     */
    SubType(String value) {
        this.value = value;
    }

    public static EnumEntries<SubType> getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns the same text as name() for every constant, e.g. COMPANY_REG_CERT.
     */
    public final String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

}
