/*
 * Defines the fixed set of text styles as a sealed hierarchy, each built from a Context and the
 * font section of IdNowDesignSystem.getConfig(). While it is being constructed, each style reads
 * that config, resolves its typeface through resolveTypeface, and takes a size from the config's
 * size scale plus a constant line height. Headings use headingTypefaces at the bold weight, while
 * body and link styles use bodyTypefaces at the regular or bold weight. Only the three link styles
 * report themselves as underlined. Construction throws if the chosen weight has no typeface.
 */
package io.idnow.designsystem.tokens

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import io.idnow.designsystem.api.IdNowDesignSystem
import io.idnow.designsystem.customization.FontWeightMap

sealed class Typography {
    /**
     * Backs the default of isUnderlined; the base getter always returns false, and only Links,
     * LinksSmall and LinksLarge override it to true.
     */
    private val underlined = false

    /**
     * Subclasses assign these in their own initializers, so the values are fixed when an instance
     * is built and a later config change does not alter an existing instance.
     */
    abstract val typeface: Typeface
    abstract val fontSize: Float
    abstract val lineHeight: Float

    open val isUnderlined: Boolean
        get() = underlined

    // Without configured typefaces, every font resource of the default map is loaded by weight.
    protected fun resolveTypeface(typefaces: Map<Int, Typeface>?, defaultValue: Map<Int, Int>, weight: Int, context: Context): Typeface {
        // A non-null typefaces map is used as given, even if it lacks the weight; the default map
        // is then never consulted as a fallback. Otherwise every entry of defaultValue is loaded
        // on each call, and the !! throws if any resource fails to load, even one for a weight
        // other than the one requested.
        val typefaceMap = typefaces
            ?: defaultValue.mapValues { (_, resId) ->
                ResourcesCompat.getFont(context, resId)!!
            }
        // For example, with a map keyed by 400 and 700 and a weight of 700, the typeface under key
        // 700 is returned, while a weight of 600 throws this exception while the style is being
        // constructed.
        return typefaceMap[weight] ?: throw IllegalArgumentException(
            "No font associated to the weight $weight, verify the design system configuration and make sure you have a font file associated to the weight you have set.",
        )
    }

    /**
     * Being a data class with only context in its constructor, equals and hashCode compare just
     * the context, so two H1 instances built from one context are equal even if the config changed
     * between them.
     */
    data class H1(val context: Context) : Typography() {
        /**
         * Property initializers run top to bottom, and typeface and fontSize read this value, so
         * it must stay declared above them; the same order holds in every subclass.
         */
        private val designConfig = IdNowDesignSystem.getConfig().font
        /**
         * Every heading style passes the same three inputs: headingTypefaces,
         * FontWeightMap.fontsByWeight as the default and the bold weight. As a result, the
         * headings differ only in font size.
         */
        override val typeface: Typeface = resolveTypeface(
            typefaces = designConfig.fontFamily.headingTypefaces,
            defaultValue = FontWeightMap.fontsByWeight,
            weight = designConfig.fontWeight.bold,
            context = context,
        )
        override val fontSize: Float = designConfig.fontSize.h1
        /**
         * All headings use 1.1f, while all body and link styles use 1.2f.
         */
        override val lineHeight: Float = 1.1f
    }

    data class H2(val context: Context) : Typography() {
        private val designConfig = IdNowDesignSystem.getConfig().font
        override val typeface: Typeface = resolveTypeface(
            typefaces = designConfig.fontFamily.headingTypefaces,
            defaultValue = FontWeightMap.fontsByWeight,
            weight = designConfig.fontWeight.bold,
            context = context,
        )
        override val fontSize: Float = designConfig.fontSize.h2
        override val lineHeight: Float = 1.1f
    }

    data class H3(val context: Context) : Typography() {
        private val designConfig = IdNowDesignSystem.getConfig().font
        override val typeface: Typeface = resolveTypeface(
            typefaces = designConfig.fontFamily.headingTypefaces,
            defaultValue = FontWeightMap.fontsByWeight,
            weight = designConfig.fontWeight.bold,
            context = context,
        )
        override val fontSize: Float = designConfig.fontSize.h3
        override val lineHeight: Float = 1.1f
    }

    data class H4(val context: Context) : Typography() {
        private val designConfig = IdNowDesignSystem.getConfig().font
        override val typeface: Typeface = resolveTypeface(
            typefaces = designConfig.fontFamily.headingTypefaces,
            defaultValue = FontWeightMap.fontsByWeight,
            weight = designConfig.fontWeight.bold,
            context = context,
        )
        /**
         * H4 reads the large size rather than a dedicated h4 size, so its size equals that of
         * BodyLarge and BodyBoldLarge.
         */
        override val fontSize: Float = designConfig.fontSize.large
        override val lineHeight: Float = 1.1f
    }

    data class H5(val context: Context) : Typography() {
        private val designConfig = IdNowDesignSystem.getConfig().font
        override val typeface: Typeface = resolveTypeface(
            typefaces = designConfig.fontFamily.headingTypefaces,
            defaultValue = FontWeightMap.fontsByWeight,
            weight = designConfig.fontWeight.bold,
            context = context,
        )
        override val fontSize: Float = designConfig.fontSize.h5
        override val lineHeight: Float = 1.1f
    }

    data class H6(val context: Context) : Typography() {
        private val designConfig = IdNowDesignSystem.getConfig().font
        override val typeface: Typeface = resolveTypeface(
            typefaces = designConfig.fontFamily.headingTypefaces,
            defaultValue = FontWeightMap.fontsByWeight,
            weight = designConfig.fontWeight.bold,
            context = context,
        )
        /**
         * H6 reads the medium size, the same value that Body, BodyBold and Links use.
         */
        override val fontSize: Float = designConfig.fontSize.medium
        override val lineHeight: Float = 1.1f
    }

    data class BodyLarge(val context: Context) : Typography() {
        private val designConfig = IdNowDesignSystem.getConfig().font
        /**
         * Body and link styles pass FontWeightMap.weightsByFont as the default. resolveTypeface
         * still reads its keys as weights and its values as font resource ids.
         */
        override val typeface: Typeface = resolveTypeface(
            typefaces = designConfig.fontFamily.bodyTypefaces,
            defaultValue = FontWeightMap.weightsByFont,
            weight = designConfig.fontWeight.regular,
            context = context,
        )
        override val fontSize: Float = designConfig.fontSize.large
        override val lineHeight: Float = 1.2f
    }

    data class Body(val context: Context) : Typography() {
        private val designConfig = IdNowDesignSystem.getConfig().font
        override val typeface: Typeface = resolveTypeface(
            typefaces = designConfig.fontFamily.bodyTypefaces,
            defaultValue = FontWeightMap.weightsByFont,
            weight = designConfig.fontWeight.regular,
            context = context,
        )
        override val fontSize: Float = designConfig.fontSize.medium
        override val lineHeight: Float = 1.2f
    }

    data class BodySmall(val context: Context) : Typography() {
        private val designConfig = IdNowDesignSystem.getConfig().font
        override val typeface: Typeface = resolveTypeface(
            typefaces = designConfig.fontFamily.bodyTypefaces,
            defaultValue = FontWeightMap.weightsByFont,
            weight = designConfig.fontWeight.regular,
            context = context,
        )
        override val fontSize: Float = designConfig.fontSize.small
        override val lineHeight: Float = 1.2f
    }

    /**
     * This style differs from Body only in requesting the bold weight, so a missing bold body
     * typeface makes only the bold styles throw.
     */
    data class BodyBold(val context: Context) : Typography() {
        private val designConfig = IdNowDesignSystem.getConfig().font
        override val typeface: Typeface = resolveTypeface(
            typefaces = designConfig.fontFamily.bodyTypefaces,
            defaultValue = FontWeightMap.weightsByFont,
            weight = designConfig.fontWeight.bold,
            context = context,
        )
        override val fontSize: Float = designConfig.fontSize.medium
        override val lineHeight: Float = 1.2f
    }

    data class BodyBoldSmall(val context: Context) : Typography() {
        private val designConfig = IdNowDesignSystem.getConfig().font
        override val typeface: Typeface = resolveTypeface(
            typefaces = designConfig.fontFamily.bodyTypefaces,
            defaultValue = FontWeightMap.weightsByFont,
            weight = designConfig.fontWeight.bold,
            context = context,
        )
        override val fontSize: Float = designConfig.fontSize.small
        override val lineHeight: Float = 1.2f
    }

    data class BodyBoldLarge(val context: Context) : Typography() {
        private val designConfig = IdNowDesignSystem.getConfig().font
        override val typeface: Typeface = resolveTypeface(
            typefaces = designConfig.fontFamily.bodyTypefaces,
            defaultValue = FontWeightMap.weightsByFont,
            weight = designConfig.fontWeight.bold,
            context = context,
        )
        override val fontSize: Float = designConfig.fontSize.large
        override val lineHeight: Float = 1.2f
    }

    data class Links(val context: Context) : Typography() {
        /**
         * Overrides the base getter with a stored true. It is the only property that distinguishes
         * Links from Body, which has the same typeface inputs and size.
         */
        override val isUnderlined = true
        private val designConfig = IdNowDesignSystem.getConfig().font
        override val typeface: Typeface = resolveTypeface(
            typefaces = designConfig.fontFamily.bodyTypefaces,
            defaultValue = FontWeightMap.weightsByFont,
            weight = designConfig.fontWeight.regular,
            context = context,
        )
        override val fontSize: Float = designConfig.fontSize.medium
        override val lineHeight: Float = 1.2f
    }

    data class LinksSmall(val context: Context) : Typography() {
        /**
         * It is underlined like Links but uses the small size, matching BodySmall otherwise.
         */
        override val isUnderlined = true
        private val designConfig = IdNowDesignSystem.getConfig().font
        override val typeface: Typeface = resolveTypeface(
            typefaces = designConfig.fontFamily.bodyTypefaces,
            defaultValue = FontWeightMap.weightsByFont,
            weight = designConfig.fontWeight.regular,
            context = context,
        )
        override val fontSize: Float = designConfig.fontSize.small
        override val lineHeight: Float = 1.2f
    }

    data class LinksLarge(val context: Context) : Typography() {
        /**
         * It is underlined like Links but uses the large size, matching BodyLarge otherwise.
         */
        override val isUnderlined = true
        private val designConfig = IdNowDesignSystem.getConfig().font
        override val typeface: Typeface = resolveTypeface(
            typefaces = designConfig.fontFamily.bodyTypefaces,
            defaultValue = FontWeightMap.weightsByFont,
            weight = designConfig.fontWeight.regular,
            context = context,
        )
        override val fontSize: Float = designConfig.fontSize.large
        override val lineHeight: Float = 1.2f
    }
}
