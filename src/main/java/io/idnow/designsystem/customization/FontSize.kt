/*
 * Holds nine relative font sizes, running from fontSize000 to fontSize6 by default.
 * IDnowPrimitives.toPixels multiplies each by 16, so a fontSize0 of 1 becomes 16 and a fontSize1
 * of 1.125 becomes 18.
 */
package io.idnow.designsystem.customization

data class FontSize(
    val fontSize000: Float,
    val fontSize00: Float,
    val fontSize0: Float,
    val fontSize1: Float,
    val fontSize2: Float,
    val fontSize3: Float,
    val fontSize4: Float,
    val fontSize5: Float,
    val fontSize6: Float,
) {
    companion object {
        /**
         * From fontSize0 upward, each default is about 1.125 times the one before; for example,
         * 1.125 times 1.125 is about 1.266. Each null argument is replaced on its own.
         */
        fun create(
            fontSize000: Float? = null,
            fontSize00: Float? = null,
            fontSize0: Float? = null,
            fontSize1: Float? = null,
            fontSize2: Float? = null,
            fontSize3: Float? = null,
            fontSize4: Float? = null,
            fontSize5: Float? = null,
            fontSize6: Float? = null,
        ) = FontSize(
            fontSize000 = fontSize000 ?: 0.750F,
            fontSize00 = fontSize00 ?: 0.875F,
            fontSize0 = fontSize0 ?: 1F,
            fontSize1 = fontSize1 ?: 1.125F,
            fontSize2 = fontSize2 ?: 1.266F,
            fontSize3 = fontSize3 ?: 1.424F,
            fontSize4 = fontSize4 ?: 1.602F,
            fontSize5 = fontSize5 ?: 1.802F,
            fontSize6 = fontSize6 ?: 2.027F,
        )
    }
}
