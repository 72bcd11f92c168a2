package com.welnolin.idcheckio.gateway.repository

/**
 * Wrapper result containing
 *
 * OK -> Success case
 * KO -> Failure case
 * */
sealed class Result {
    /**
     * The token is optional, so a success may carry none.
     */
    data class OK(val token: String? = null) : Result()
    object KO : Result()
}
