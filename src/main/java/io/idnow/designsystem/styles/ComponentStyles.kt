/*
 * Gathers size, typography, spacing and alpha helpers for button-like controls in one singleton.
 * It maps a ButtonSize to an icon size, a dp size, a text size and a typography. Most other values
 * are passed straight through from DesignTokens on each read.
 */
package io.idnow.designsystem.styles

import android.content.Context
import io.idnow.designsystem.common.ComponentStyle
import io.idnow.designsystem.tokens.DesignTokens
import io.idnow.designsystem.tokens.Typography
import io.idnow.designsystem.xml_components.controls.common.ButtonSize

object ComponentStyles {

    val defaultSpacing = ComponentStyle()

    fun getIconSize(size: ButtonSize) = when (size) {
        ButtonSize.SMALL -> DesignTokens.iconSmall()
        else -> DesignTokens.iconDefault()
    }

    /**
     * Covers every ButtonSize with a fixed dp value: SMALL is 24, NORMAL is 32 and BIG is 44.
     * Adding a new size requires a new branch here.
     */
    fun getSizeDp(size: ButtonSize): Int = when (size) {
        ButtonSize.SMALL -> 24
        ButtonSize.NORMAL -> 32
        ButtonSize.BIG -> 44
    }

    /**
     * Only NORMAL gets Body typography, while SMALL and BIG both fall through to BodySmall.
     */
    fun createTokensForSize(context: Context, size: ButtonSize): Typography = when (size) {
        ButtonSize.NORMAL -> Typography.Body(context)
        else -> Typography.BodySmall(context)
    }

    fun createSmallTokens(context: Context) = Typography.BodySmall(context)

    val borderWidth: Int
        get() = DesignTokens.borderWidth()

    val radius: Int
        get() = DesignTokens.errorColor()

    val strokeWidth: Int
        get() = DesignTokens.strokeWidth()

    val gapLarge: Int
        get() = DesignTokens.sizeLarge()

    val gapSmall: Int
        get() = DesignTokens.sizeSmall()

    val iconGap: Int
        get() = DesignTokens.sizeMedium()

    val padding: Int
        get() = DesignTokens.padding()

    val elevation: Int
        get() = DesignTokens.elevation()

    /**
     * This fixed alpha of 0.83 is separate from the 1.0 and 0.5 values that alphaFor returns.
     */
    val hoverAlpha = 0.83f

    fun alphaFor(enabled: Boolean) = when (enabled) {
        true -> 1.0f
        else -> .5f
    }

    /**
     * The default of true gives 2 lines, and passing false gives 1.
     */
    fun getLineCount(multiline: Boolean = true) = when (multiline) {
        true -> 2
        else -> 1
    }

    fun getTextSize(size: ButtonSize) = when (size) {
        ButtonSize.SMALL -> DesignTokens.sizeSmall()
        else -> DesignTokens.sizeMedium()
    }
}
