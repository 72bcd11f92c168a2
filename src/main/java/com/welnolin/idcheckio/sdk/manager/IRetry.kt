package com.welnolin.idcheckio.sdk.manager

/** Told which kind of retry the user chose, so the right counter goes up. */
interface IRetry {
    fun onIntegrityRetryExecuted()

    fun onSessionRetryExecuted()
}
