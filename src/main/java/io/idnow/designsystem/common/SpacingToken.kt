package io.idnow.designsystem.common

import io.idnow.designsystem.api.IDnowPrimitivesManager

/**
 * Spacing steps of the design system. Each value is read from the current primitives' spacing
 * scale, so a customised scale moves every component that uses the token. The ordinal is the
 * value of the spacing attributes in layouts.
 */
enum class SpacingToken {
    NO_SPACING,
    SPACING_SM,
    SPACING_MD,
    SPACING_LG;

    /** Size in dp. */
    val value: Int
        get() = with(IDnowPrimitivesManager.primitives.spacing) {
            when (this@SpacingToken) {
                NO_SPACING -> 0
                SPACING_SM -> spacing1
                SPACING_MD -> spacing2
                SPACING_LG -> spacing3
            }
        }

    fun dpValue(): Int = value

    companion object {
        /** An attribute value; a negative one (attribute absent) gives null. */
        fun fromAttribute(value: Int): SpacingToken? = if (value < 0) null else entries[value]
    }
}
