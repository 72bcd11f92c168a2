/*
 * Serializable error record with a cause, detail text, optional message and optional sub-cause.
 */
package com.welnolin.idcheckio.sdk.interfaces

import java.io.Serializable

data class ErrorMsg(
    val cause: IdcheckioErrorCause,
    val details: String,
    val message: String?,
    val subCause: IdcheckioSubCause? = null
) : Serializable
