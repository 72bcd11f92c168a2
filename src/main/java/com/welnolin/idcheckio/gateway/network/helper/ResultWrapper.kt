package com.welnolin.idcheckio.gateway.network.helper

/**
 * Sealed class that represent the different result of an api call
 */
sealed class ResultWrapper<out T> {
    data class Success<out T>(val value: T) :
        ResultWrapper<T>()

    /**
     * code is null for non-HTTP failures; detail keeps "INTERNAL_ERROR" unless the message began
     * with a bracketed code.
     */
    data class GenericError(
        val code: Int? = null,
        val message: String? = null,
        val detail: String = "INTERNAL_ERROR"
    ) : ResultWrapper<Nothing>()

    /**
     * Returned for any IOException raised during the call.
     */
    data object NetworkError : ResultWrapper<Nothing>()

    /**
     * error 401 : session is closed
     */
    data object SessionTimeout : ResultWrapper<Nothing>()
}
