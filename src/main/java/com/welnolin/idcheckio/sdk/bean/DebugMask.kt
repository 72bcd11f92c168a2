package com.welnolin.idcheckio.sdk.bean

/** Debug Mask Bean
 *
 *
 * @property id The mask id.
 * @property quad The mask as a [Quad].
 * @property color The color of the mask.
 */
data class DebugMask(val id: String, val quad: Quad, val color: Int)
