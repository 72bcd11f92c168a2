package io.idnow.designsystem.api

import io.idnow.designsystem.customization.IDnowPrimitives

/**
 * Holds the primitives that every design token is read from. The SDK installs its colours here
 * (DesignSystemUtils.setupWith) before its screens are built.
 */
object IDnowPrimitivesManager {
    var primitives: IDnowPrimitives = IDnowPrimitives()
        private set

    /** False when the primitives were set up for dark mode. */
    var isLightMode: Boolean = true
        private set

    fun setPrimitives(primitives: IDnowPrimitives, isLightMode: Boolean) {
        this.primitives = primitives
        this.isLightMode = isLightMode
    }
}
