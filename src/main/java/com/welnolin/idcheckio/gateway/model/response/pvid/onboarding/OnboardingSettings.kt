/*
 * Holds onboarding display flags and an optional customer name, which may be null.
 */
package com.welnolin.idcheckio.gateway.model.response.pvid.onboarding

data class OnboardingSettings(
    val customerName: String?,
    val showReferences: Boolean,
    val showConsentPage: Boolean,
    val showDocumentsList: Boolean
)
