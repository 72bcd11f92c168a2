/*
 * Maps the host app's four colors onto the IDnow design-system primitives: accent fills every
 * brand slot, while main, accent, primary and secondary fill different grey slots depending on
 * whether the device is in night mode. A missing primary or secondary color falls back to a
 * contrast color computed from mainColor, and the result is installed globally through
 * IDnowPrimitivesManager.
 */
package com.welnolin.idcheckio.sdk.utils

import android.content.res.Configuration
import android.content.res.Resources
import io.idnow.designsystem.api.IDnowPrimitivesManager
import io.idnow.designsystem.customization.BrandColors
import io.idnow.designsystem.customization.Colors
import io.idnow.designsystem.customization.GreyColors
import io.idnow.designsystem.customization.IDnowPrimitives

internal object DesignSystemUtils {

    fun setupWith(
        res: Resources,
        accentColor: Int,
        mainColor: Int,
        primaryColor: Int?,
        secondaryColor: Int?,
    ) {
        val deviceContrastColor = ImageUtils.getContrastColor(mainColor)

        // A null primary or secondary takes the contrast color, so both always have a value.
        val primaryColorValue = primaryColor ?: deviceContrastColor
        val secondaryColorValue = secondaryColor ?: deviceContrastColor

        val mainColorValue = mainColor
        val accentColorValue = accentColor

        val isDarkMode =
            (res.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        val brandColors = BrandColors.create(
            primary = accentColorValue,
            secondaryVariant = accentColorValue,
            success = accentColorValue,
        )

        // Light mode sets grey100, grey200, grey600 and grey800; dark mode sets only grey200,
        // grey300 and grey900 and leaves accent out of the grey palette.
        val greyColors: GreyColors = if (isDarkMode.not()) {
            GreyColors.create(
                grey100 = mainColorValue,
                grey200 = accentColorValue,
                grey600 = primaryColorValue,
                grey800 = secondaryColorValue,
            )
        } else {
            GreyColors.create(
                grey200 = secondaryColorValue,
                grey300 = primaryColorValue,
                grey900 = mainColorValue,
            )
        }

        val primitives = IDnowPrimitives(
            colors = Colors(
                brand = brandColors,
                grey = greyColors
            )
        )

        IDnowPrimitivesManager.setPrimitives(primitives, isDarkMode.not())
    }
}
