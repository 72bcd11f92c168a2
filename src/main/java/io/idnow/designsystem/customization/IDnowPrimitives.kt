/*
 * Gathers colors, radius, spacing and font into one value, each defaulting to its type's create()
 * result. toPixels returns a copy in which only the font sizes change; calling it on a converted
 * copy multiplies again, so 1 becomes 16, then 256.
 */
package io.idnow.designsystem.customization

data class IDnowPrimitives(
    val colors: Colors = Colors.create(),
    val radius: Radius = Radius.create(),
    val spacing: Spacing = Spacing.create(),
    val font: Font = Font.create(),
) {
    // Scales every relative font size by a base size of 16.
    fun toPixels() = copy(
        font = font.copy(
            fontSize = FontSize(
                font.fontSize.fontSize000 * 16F,
                font.fontSize.fontSize00 * 16F,
                font.fontSize.fontSize0 * 16F,
                font.fontSize.fontSize1 * 16F,
                font.fontSize.fontSize2 * 16F,
                font.fontSize.fontSize3 * 16F,
                font.fontSize.fontSize4 * 16F,
                font.fontSize.fontSize5 * 16F,
                font.fontSize.fontSize6 * 16F,
            )
        )
    )

    companion object
}
