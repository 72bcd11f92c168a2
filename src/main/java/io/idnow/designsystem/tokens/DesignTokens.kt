package io.idnow.designsystem.tokens

import io.idnow.designsystem.R
import io.idnow.designsystem.api.IDnowPrimitivesManager
import io.idnow.designsystem.customization.BrandColors
import io.idnow.designsystem.customization.GreyColors

/**
 * Design tokens read from the current primitives (IDnowPrimitivesManager) on every call, so a new
 * palette reaches every component built afterwards. Colours are ARGB ints, sizes are dp. The
 * function names are the ones the components call; where a component uses a token as a colour
 * (borderWidth, strokeWidth, sizeLarge, elevation) the token is a colour.
 */
object DesignTokens {

    private val brand: BrandColors
        get() = IDnowPrimitivesManager.primitives.colors.brand

    private val grey: GreyColors
        get() = IDnowPrimitivesManager.primitives.colors.grey

    private val light: Boolean
        get() = IDnowPrimitivesManager.isLightMode

    private val surface: Int
        get() = if (light) grey.grey100 else grey.grey900

    private val text: Int
        get() = if (light) grey.grey800 else grey.grey200

    // Colour resources and text appearances of ColorRole and TextRole.
    val primaryColor: Int = R.color.idn_primary
    val secondaryColor: Int = R.color.idn_secondary
    val tertiaryColor: Int = R.color.idn_tertiary
    val darkerColor: Int = R.color.idn_darker
    val headingTextAppearance: Int = R.style.IDnow_TextAppearance_Heading
    val bodyTextAppearance: Int = R.style.IDnow_TextAppearance_Body

    // Input field and container states.
    fun defaultStateColor(): Int = surface
    fun defaultBorderColor(): Int = grey.grey400
    fun fillingBorderColor(): Int = brand.primary
    fun errorColor(): Int = brand.error
    fun disabledColor(): Int = grey.grey300

    // Buttons.
    fun primaryBackgroundColor(): Int = brand.primary
    fun primaryTextColor(): Int = grey.grey100
    fun primaryBorderColor(): Int = brand.primary
    fun primaryIconColor(): Int = grey.grey100
    fun secondaryBackgroundColor(): Int = surface
    fun secondaryTextColor(): Int = if (light) brand.secondary else text
    fun secondaryBorderColor(): Int = if (light) brand.secondary else text
    fun secondaryIconColor(): Int = if (light) brand.secondary else text
    fun buttonPadding(): Int = IDnowPrimitivesManager.primitives.spacing.spacing2
    fun buttonStrokeWidth(): Int = 1

    // Colours of the input fields' parts.
    fun borderWidth(): Int = grey.grey300
    fun strokeWidth(): Int = grey.grey400
    fun sizeLarge(): Int = brand.primary
    fun elevation(): Int = text
    fun iconColor(): Int = text
    fun surfaceColor(): Int = surface

    // Sizes in dp.
    fun iconSmall(): Int = 16
    fun iconDefault(): Int = 24
    fun sizeSmall(): Int = IDnowPrimitivesManager.primitives.spacing.spacing0_5
    fun sizeMedium(): Int = IDnowPrimitivesManager.primitives.spacing.spacing1
    fun padding(): Int = IDnowPrimitivesManager.primitives.spacing.spacing2
    fun cornerRadius(): Int = IDnowPrimitivesManager.primitives.radius.radius2
    fun modalCornerRadius(): Int = IDnowPrimitivesManager.primitives.radius.radius3
    fun dimensionDp(): Float = IDnowPrimitivesManager.primitives.radius.radius2.toFloat()
}
