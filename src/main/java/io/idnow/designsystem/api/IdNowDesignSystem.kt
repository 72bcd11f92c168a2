package io.idnow.designsystem.api

import android.graphics.Typeface
import io.idnow.designsystem.customization.IDnowPrimitives

/**
 * The typography configuration read by the Typography styles, derived from the current
 * primitives: sizes in sp (IDnowPrimitives.toPixels), weights, and the configured typefaces by
 * weight (null when none are configured, so the bundled fonts are used).
 */
object IdNowDesignSystem {

    class FontFamilyConfig(
        val headingTypefaces: Map<Int, Typeface>?,
        val bodyTypefaces: Map<Int, Typeface>?,
    )

    class FontWeightConfig(val regular: Int, val bold: Int)

    class FontSizeConfig(
        val h1: Float,
        val h2: Float,
        val h3: Float,
        val h5: Float,
        val large: Float,
        val medium: Float,
        val small: Float,
    )

    class FontConfig(
        val fontFamily: FontFamilyConfig,
        val fontWeight: FontWeightConfig,
        val fontSize: FontSizeConfig,
    )

    class Config(val font: FontConfig)

    fun getConfig(): Config = from(IDnowPrimitivesManager.primitives)

    @Suppress("UNCHECKED_CAST")
    fun from(primitives: IDnowPrimitives): Config {
        val font = primitives.toPixels().font
        val size = font.fontSize
        return Config(
            FontConfig(
                fontFamily = FontFamilyConfig(
                    headingTypefaces = font.fontFamily.heading as Map<Int, Typeface>?,
                    bodyTypefaces = font.fontFamily.content as Map<Int, Typeface>?,
                ),
                fontWeight = FontWeightConfig(regular = font.fontWeight.regular, bold = font.fontWeight.medium),
                fontSize = FontSizeConfig(
                    h1 = size.fontSize6,
                    h2 = size.fontSize5,
                    h3 = size.fontSize4,
                    h5 = size.fontSize2,
                    large = size.fontSize1,
                    medium = size.fontSize0,
                    small = size.fontSize00,
                ),
            )
        )
    }
}
