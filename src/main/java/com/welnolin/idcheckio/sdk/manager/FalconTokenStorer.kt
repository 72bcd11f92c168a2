package com.welnolin.idcheckio.sdk.manager

/** Keeps the token of the liveness (Falcon) session the gateway opened. */
interface FalconTokenStorer {
    fun storeFalconToken(token: String)
}
