/*
 * Builds an ErrorMsg from an IdcheckioError, where explicit message and detail arguments override
 * errorMessage and name.
 */
package com.welnolin.idcheckio.sdk.interfaces

internal fun IdcheckioError.toErrorMsg(message: String? = null, errorDetail: String? = null): ErrorMsg {
    return ErrorMsg(
        cause = cause,
        details = errorDetail ?: name,
        message = message ?: errorMessage,
        subCause = subCause
    )
}
