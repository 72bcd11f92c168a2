/*
 * Lists the three certification levels an onboarding response can carry, where NONE is a value of
 * its own.
 */
package com.welnolin.idcheckio.gateway.model.response.pvid.onboarding;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OnboardingCertification {
    ETSI,
    PVID,
    NONE;

    /**
     * Built once from values() in declaration order, so getEntries returns one shared, ordered
     * list.
     */
    private static final EnumEntries<OnboardingCertification> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<OnboardingCertification> getEntries() {
        return $ENTRIES;
    }
}
