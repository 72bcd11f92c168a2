package io.idnow.designsystem.common

/**
 * Outer spacing of a component, one token per side, plus its inner padding.
 */
data class ComponentStyle(
    val start: SpacingToken = SpacingToken.NO_SPACING,
    val top: SpacingToken = SpacingToken.NO_SPACING,
    val end: SpacingToken = SpacingToken.NO_SPACING,
    val bottom: SpacingToken = SpacingToken.NO_SPACING,
    val padding: SpacingToken = SpacingToken.NO_SPACING,
) {
    /**
     * Takes the raw values of the spacing attributes; a negative value (attribute absent) keeps
     * this style's token for that side.
     */
    fun withOverrides(padding: Int, start: Int, top: Int, end: Int, bottom: Int) = ComponentStyle(
        start = SpacingToken.fromAttribute(start) ?: this.start,
        top = SpacingToken.fromAttribute(top) ?: this.top,
        end = SpacingToken.fromAttribute(end) ?: this.end,
        bottom = SpacingToken.fromAttribute(bottom) ?: this.bottom,
        padding = SpacingToken.fromAttribute(padding) ?: this.padding,
    )

    fun fromAttributes(top: Int, start: Int, bottom: Int, padding: Int, end: Int) =
        withOverrides(padding, start, top, end, bottom)
}
