/*
 * Bundles family, size and weight settings. Font.create() with no arguments gives null family
 * maps, default relative sizes and weights 400 and 500.
 */
package io.idnow.designsystem.customization

data class Font(
    val fontFamily: FontFamily,
    val fontSize: FontSize,
    val fontWeight: FontWeight,
) {
    companion object {
        fun create(
            fontFamily: FontFamily? = null,
            fontSize: FontSize? = null,
            fontWeight: FontWeight? = null,
        ) = Font(
            fontFamily = fontFamily ?: FontFamily(),
            fontSize = fontSize ?: FontSize.create(),
            fontWeight = fontWeight ?: FontWeight(),
        )
    }
}
