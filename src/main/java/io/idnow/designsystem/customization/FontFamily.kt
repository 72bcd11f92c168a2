/*
 * Holds optional heading and content maps, both null by default.
 */
package io.idnow.designsystem.customization

data class FontFamily(
    val heading: Map<*, *>? = null,
    val content: Map<*, *>? = null,
)
