/*
 * Result of a quick quality, security and liveness check, with its task identifier.
 */
package com.welnolin.idcheckio.gateway.model.response

data class FastCheckResponse(
    val qualityOk: Boolean,
    val securityCheckErrors: List<Int>?,
    val livenessReadiness: LivenessReadiness?,
    val taskUid: String?
)
