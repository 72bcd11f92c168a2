/*
 * Holds bundleOk and expirationDateOk flags; hideLogo defaults to false yet may be null.
 */
package com.welnolin.idcheckio.gateway.model.response

data class ActivationResponse(
    val bundleOk: Boolean,
    val expirationDateOk: Boolean,
    val realm: String = "",
    val hideLogo: Boolean? = false
)
