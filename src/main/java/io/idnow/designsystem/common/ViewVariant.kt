package io.idnow.designsystem.common

import io.idnow.designsystem.tokens.DesignTokens

/**
 * Colour variants of IDnowImageView; the ordinal is the value of the variant attribute.
 */
enum class ViewVariant {
    MAIN,
    ACCENT;

    val color: Int
        get() = when (this) {
            MAIN -> DesignTokens.iconColor()
            ACCENT -> DesignTokens.primaryBackgroundColor()
        }
}
