/*
 * Names the four kinds of document an onboarding response can refer to.
 */
package com.welnolin.idcheckio.gateway.model.response.pvid.onboarding;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OnboardingDocumentType {
    IDENTITY_DOCUMENT,
    UNSTRUCTURED_DOCUMENT,
    OTHER,
    BIOMETRIC;

    /**
     * Created once when the class loads, in declaration order, so every getEntries call returns
     * this same list.
     */
    private static final EnumEntries<OnboardingDocumentType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<OnboardingDocumentType> getEntries() {
        return $ENTRIES;
    }
}
