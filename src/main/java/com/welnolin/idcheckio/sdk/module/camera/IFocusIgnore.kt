package com.welnolin.idcheckio.sdk.module.camera

/** Decides whether the capture may go on without the camera having focused. */
interface IFocusIgnore {
    fun mustFocusBeIgnored(): Boolean
}
