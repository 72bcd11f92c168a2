/*
 * Pairs a required certification with document steps and accepted ID subtypes, both nullable.
 */
package com.welnolin.idcheckio.gateway.model.response.pvid.onboarding

import com.welnolin.idcheckio.sdk.bean.IDSubType

data class OnboardingFlow(
    val certification: OnboardingCertification,
    val onboardingDocuments: OnboardingDocuments?,
    val acceptedIDSubtypes: List<IDSubType>?
)
