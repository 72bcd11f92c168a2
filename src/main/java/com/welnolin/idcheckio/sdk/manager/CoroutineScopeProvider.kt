package com.welnolin.idcheckio.sdk.manager

import kotlinx.coroutines.CoroutineScope

interface CoroutineScopeProvider {
    /**
     * Returns nothing, so any outcome of cb has to be reported by cb itself.
     */
    fun executeSuspended(cb: suspend CoroutineScope.() -> Unit)
}
