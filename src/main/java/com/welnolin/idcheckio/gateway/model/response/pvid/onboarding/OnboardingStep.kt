/*
 * Describes one capture step by type; other fields default to null, telling unset apart from
 * false.
 */
package com.welnolin.idcheckio.gateway.model.response.pvid.onboarding

data class OnboardingStep(
    val type: OnboardingDocumentType,
    val docTypes: List<String>? = null,
    val reference: Boolean? = null,
    val liveness: Boolean? = null,
    val emrtd: Boolean? = null,
    val code: String? = null
)
