package com.welnolin.idcheckio.sdk.interfaces.camera

import java.io.Serializable

/** A picture, preview or video size of a camera, in pixels. */
data class Size(val width: Int, val height: Int) : Serializable {
    constructor(size: android.util.Size) : this(size.width, size.height)

    @Suppress("DEPRECATION")
    constructor(size: android.hardware.Camera.Size) : this(size.width, size.height)
}
