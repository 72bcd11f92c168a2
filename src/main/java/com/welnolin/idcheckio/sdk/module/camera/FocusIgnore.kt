package com.welnolin.idcheckio.sdk.module.camera

/**
 * The capture waits for the camera to focus: focus is never ignored. Kept behind IFocusIgnore so
 * a device without working autofocus can be given a rule of its own.
 */
class FocusIgnore : IFocusIgnore {
    override fun mustFocusBeIgnored(): Boolean = false
}
