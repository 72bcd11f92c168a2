/*
 * Declares getters that each return the String name an implementation chooses for one
 * identity-document field: the ID class, OCR and barcode read flags, document type, name parts,
 * gender, nationality, address lines, city, state and zip, dates, ID number, physical traits,
 * license, verification confidence, and face and signature images. Only the contract is given
 * here, and the names themselves come from whichever implementation is bound.
 */
package com.cyvaren.mobile.sdk._internal.extraction.id;

import com.cyvaren.mobile.sdk.annotations.ScopeMarker;

@ScopeMarker
public interface IIdFieldNameConvention {
    String getIdClassFieldName();

    String getIsOcrReadFieldName();

    String getIsBarcodeReadFieldName();

    String getDocumentTypeFieldName();

    String getFirstNameFieldName();

    String getMiddleNameFieldName();

    String getLastNameFieldName();

    String getNameSuffixFieldName();

    String getGenderFieldName();

    String getNationalityFieldName();

    /**
     * Address lines are numbered one to six, each with its own getter rather than a list.
     */
    String getAddress1FieldName();

    String getAddress2FieldName();

    String getAddress3FieldName();

    String getAddress4FieldName();

    String getAddress5FieldName();

    String getAddress6FieldName();

    String getCityFieldName();

    String getStateFieldName();

    String getZipFieldName();

    String getDateOfBirthFieldName();

    String getDocumentStateFieldName();

    String getCountryFieldName();

    String getCountryShortFieldName();

    String getDateOfIssueFieldName();

    String getDateOfExpirationFieldName();

    String getIdNumberFieldName();

    String getHeightFieldName();

    String getEyesFieldName();

    String getHairFieldName();

    String getWeightFieldName();

    String getLicenseFieldName();

    String getDocumentVerificationConfidenceFieldName();

    String getFaceImageFieldName();

    String getSignatureImageFieldName();
}
