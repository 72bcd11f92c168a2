/*
 * Describes a button's look as a sealed hierarchy. Each subclass supplies its colors, opacity,
 * icon color and typography from DesignTokens. The base class holds the size, padding, gap and
 * stroke values that both styles share. Color getters are evaluated again on every read. The
 * typography is built from the subclass's Context each time tokens is read.
 */
package io.idnow.designsystem.styles

import android.content.Context
import io.idnow.designsystem.common.ComponentStyle
import io.idnow.designsystem.common.SpacingToken
import io.idnow.designsystem.tokens.DesignTokens
import io.idnow.designsystem.tokens.Typography

sealed class ButtonStyle {
    abstract val backgroundColor: Int
    abstract val textColor: Int
    abstract val opacity: Float
    abstract val borderColor: Int
    abstract val iconColor: Int
    abstract val tokens: Typography

    companion object {
        /**
         * Gives full opacity when enabled and half opacity otherwise, so alphaFor(false) returns
         * 0.5f.
         */
        fun alphaFor(enabled: Boolean) = when (enabled) {
            true -> 1.0f
            else -> .5f
        }
    }

    val heightRatio: Float = 1.5f
    val width: Int = 343

    private val height: Int = 64
    val padding get() = DesignTokens.buttonPadding()
    /**
     * Uses one token for start and end and another for top and bottom. It is built once per
     * instance, unlike padding, gap and strokeWidth, which query DesignTokens on each read.
     */
    val paddings = ComponentStyle(
        start = SpacingToken.SPACING_LG,
        top = SpacingToken.SPACING_MD,
        end = SpacingToken.SPACING_LG,
        bottom = SpacingToken.SPACING_MD
    )
    val gap get() = DesignTokens.sizeMedium()
    val strokeWidth get() = DesignTokens.buttonStrokeWidth()
    val emptySpacing = ComponentStyle()

    data class PrimaryButton(private val context: Context) :
        ButtonStyle() {

        // The opacity of 0.2 differs from SecondaryButton's 0.05 and is separate from alphaFor,
        // which covers only the enabled state.
        private val alpha = .2f

        override val backgroundColor
            get() = DesignTokens.primaryBackgroundColor()
        override val textColor: Int
            get() = DesignTokens.primaryTextColor()
        override val opacity: Float
            get() = alpha
        override val borderColor: Int
            get() = DesignTokens.primaryBorderColor()
        override val iconColor: Int
            get() = DesignTokens.primaryIconColor()
        override val tokens: Typography
            get() = Typography.H6(context)
    }

    data class SecondaryButton(private val context: Context) :
        ButtonStyle() {

        private val alpha = .05f

        override val backgroundColor: Int
            get() = DesignTokens.secondaryBackgroundColor()
        override val textColor: Int
            get() = DesignTokens.secondaryTextColor()
        override val opacity: Float
            get() = alpha
        override val borderColor: Int
            get() = DesignTokens.secondaryBorderColor()
        override val iconColor: Int
            get() = DesignTokens.secondaryIconColor()
        override val tokens: Typography
            get() = Typography.H6(context)
    }
}
