package com.cyvaren.nfc.data;

/**
 * The machine readable zone read from data group 1 of the chip.
 */
public interface IMRZResult {
    String getMRZ();

    String getDocumentCode();

    String getIssuingStateCode();

    String getDocumentNumber();

    String getPersonalNumber();

    String getGender();

    String getSurname();

    String getGivenNames();

    String getNationalityCode();

    /** YYMMDD */
    String getDateOfBirth();

    /** YYMMDD */
    String getDateOfExpiry();
}
