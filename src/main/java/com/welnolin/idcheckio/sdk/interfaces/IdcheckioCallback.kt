package com.welnolin.idcheckio.sdk.interfaces

/** Told when an activation or preload ends, with the error when it failed. */
interface IdcheckioCallback {
    fun onInitEnd(success: Boolean, error: ErrorMsg? = null)
}
