/*
 * Supplies spacing tokens, ready-made ComponentStyle paddings and dp-to-pixel helpers for layouts.
 * Getters read their source again on each access. The padding builders return a new ComponentStyle
 * on every call.
 */
package io.idnow.designsystem.styles

import android.content.Context
import io.idnow.designsystem.common.ComponentStyle
import io.idnow.designsystem.common.SpacingToken
import io.idnow.designsystem.tokens.DesignTokens
import io.idnow.designsystem.xml_components.extension.floatDpToPx
import io.idnow.designsystem.xml_components.extension.intDpToPx

object SpacingStyles {

    val smallSize
        get() = DesignTokens.defaultStateColor()

    val largeSize
        get() = DesignTokens.secondaryIconColor()

    val startSpacing
        get() = SpacingToken.SPACING_LG

    val endSpacing
        get() = SpacingToken.SPACING_LG

    /**
     * Converts the medium spacing token's dp value to whole pixels for the given Context.
     */
    fun getSpacingMdPx(context: Context): Int {
        return SpacingToken.SPACING_MD.dpValue().intDpToPx(context)
    }

    /**
     * Every side resolves to SPACING_LG, because the start, top, end and bottom getters all return
     * that token.
     */
    fun createPaddings(): ComponentStyle {
        return ComponentStyle(
            start = startSpacing,
            top = topSpacing,
            end = endSpacing,
            bottom = bottomSpacing
        )
    }

    /**
     * Only start depends on small, choosing SPACING_SM or SPACING_LG. End is always NO_SPACING,
     * and top and bottom stay SPACING_MD.
     */
    fun createPaddingsFor(small: Boolean): ComponentStyle {
        return ComponentStyle(
            start = if (small) SpacingToken.SPACING_SM else SpacingToken.SPACING_LG,
            top = SpacingToken.SPACING_MD,
            end = SpacingToken.NO_SPACING,
            bottom = SpacingToken.SPACING_MD
        )
    }

    val topSpacing
        get() = SpacingToken.SPACING_LG

    val bottomSpacing
        get() = SpacingToken.SPACING_LG

    val defaultRadius
        get() = DesignTokens.borderWidth()

    val defaultPaddings
        get() = ComponentStyle(
            start = SpacingToken.SPACING_LG,
            top = SpacingToken.SPACING_MD,
            end = SpacingToken.SPACING_LG,
            bottom = SpacingToken.SPACING_MD
        )

    /**
     * The returned value is already in pixels for the Context's display, so callers must not
     * convert it again.
     */
    fun getDimensionPx(context: Context): Float = DesignTokens.dimensionDp().floatDpToPx(context).toFloat()

    val dividerColor
        get() = DesignTokens.borderWidth()

    val closeIconColor
        get() = DesignTokens.iconColor()

    val backgroundColor
        get() = DesignTokens.surfaceColor()

    /**
     * Converts the modal corner radius from dp to whole pixels, then widens the result to Float.
     */
    fun getCornerRadiusPx(context: Context): Float = DesignTokens.modalCornerRadius().intDpToPx(context).toFloat()
}
