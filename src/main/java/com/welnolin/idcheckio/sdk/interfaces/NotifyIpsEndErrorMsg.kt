/*
 * Serializable error record like ErrorMsg, but with an abort reason instead of a sub-cause.
 */
package com.welnolin.idcheckio.sdk.interfaces

import java.io.Serializable

data class NotifyIpsEndErrorMsg(
    val cause: IdcheckioErrorCause,
    val details: String,
    val message: String?,
    val abortReason: String? = null
) : Serializable
