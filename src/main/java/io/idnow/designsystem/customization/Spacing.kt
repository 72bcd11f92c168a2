package io.idnow.designsystem.customization

/**
 * Spacing scale for layout margins, padding, and gaps.
 *
 * ## Spacing Scale
 * | Token | Default |
 * |-------|---------|
 * | spacing0_5 | 4 |
 * | spacing1 | 8 |
 * | spacing2 | 16 |
 * | spacing3 | 24 |
 * | spacing4 | 32 |
 * | spacing5 | 40 |
 * | spacing6 | 48 |
 */
data class Spacing(
    val spacing0_5: Int,
    val spacing1: Int,
    val spacing2: Int,
    val spacing3: Int,
    val spacing4: Int,
    val spacing5: Int,
    val spacing6: Int,
) {
    /**
     * Spacing's own constructor has no defaults, so create is how callers override only some
     * tokens: create(spacing2 = 20) yields 4, 8, 20, 24, 32, 40, 48. Zero or negative values pass
     * through unchecked.
     */
    companion object {
        // Any value left null falls back to its default from the scale above.
        fun create(
            spacing0_5: Int? = null,
            spacing1: Int? = null,
            spacing2: Int? = null,
            spacing3: Int? = null,
            spacing4: Int? = null,
            spacing5: Int? = null,
            spacing6: Int? = null,
        ): Spacing = Spacing(
            spacing0_5 = spacing0_5 ?: 4,
            spacing1 = spacing1 ?: 8,
            spacing2 = spacing2 ?: 16,
            spacing3 = spacing3 ?: 24,
            spacing4 = spacing4 ?: 32,
            spacing5 = spacing5 ?: 40,
            spacing6 = spacing6 ?: 48,
        )
    }
}
