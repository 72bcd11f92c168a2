/*
 * Plain string fields for a person's identity, contact, address, ID card and tax details,
 * including firstNameGR and lastNameGR.
 */
package com.fintech.digitaljourneysdk.base;

public class OnboardingModel {
    public String pid, dateOfBirth, phonePrefix, mobilePhone, lastName, firstName, fatherName,
            streetNo, streetName, city, zipCode, IdIssueInstitution, IdCardNo, IdIssueDate,
            placeOfBirth, firstNameGR, lastNameGR, taxID;
}
