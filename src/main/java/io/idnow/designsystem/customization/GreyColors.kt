/*
 * Holds eight grey shades, grey100 to grey900, with no grey700 field. Colors.create uses create's
 * defaults whenever no grey palette is supplied.
 */
package io.idnow.designsystem.customization

data class GreyColors(
    val grey100: Int,
    val grey200: Int,
    val grey300: Int,
    val grey400: Int,
    val grey500: Int,
    val grey600: Int,
    val grey800: Int,
    val grey900: Int,
) {
    companion object {
        /**
         * Each null argument is replaced on its own, so create(grey500 = x) keeps the other seven
         * defaults. toInt turns each Long hex literal into an Int with the same bits.
         */
        fun create(
            grey100: Int? = null,
            grey200: Int? = null,
            grey300: Int? = null,
            grey400: Int? = null,
            grey500: Int? = null,
            grey600: Int? = null,
            grey800: Int? = null,
            grey900: Int? = null,
        ) = GreyColors(
            grey100 = grey100 ?: 0xFFFFFFFF.toInt(),
            grey200 = grey200 ?: 0xFFEEEEEE.toInt(),
            grey300 = grey300 ?: 0xFFDEDEDE.toInt(),
            grey400 = grey400 ?: 0xFFB6B6B6.toInt(),
            grey500 = grey500 ?: 0xFF888888.toInt(),
            grey600 = grey600 ?: 0xFF595959.toInt(),
            grey800 = grey800 ?: 0xFF333333.toInt(),
            grey900 = grey900 ?: 0xFF141620.toInt(),
        )
    }
}
