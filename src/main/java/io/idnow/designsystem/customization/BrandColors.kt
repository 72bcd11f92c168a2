/*
 * Holds the nine brand colors as Int values. Colors.create calls create with no arguments when no
 * brand palette is given, so these defaults are the fallback there.
 */
package io.idnow.designsystem.customization

data class BrandColors(
    val primary: Int,
    val primaryVariant: Int,
    val secondary: Int,
    val secondaryVariant: Int,
    val error: Int,
    val processing: Int,
    val success: Int,
    val active: Int,
    val scan: Int,
) {
    companion object {
        /**
         * Each null argument falls back to its own default on its own, so passing only primary
         * keeps the other eight defaults. toInt is needed because these hex literals exceed
         * Int.MAX_VALUE and are typed Long, and the conversion keeps the same 32 bits as a
         * negative Int.
         */
        fun create(
            primary: Int? = null,
            primaryVariant: Int? = null,
            secondary: Int? = null,
            secondaryVariant: Int? = null,
            error: Int? = null,
            processing: Int? = null,
            success: Int? = null,
            active: Int? = null,
            scan: Int? = null,
        ) = BrandColors(
            primary = primary ?: 0xFFE75C33.toInt(),
            primaryVariant = primaryVariant ?: 0xFFFFF2ED.toInt(),
            secondary = secondary ?: 0xFF1C1E39.toInt(),
            secondaryVariant = secondaryVariant ?: 0xFF344D81.toInt(),
            error = error ?: 0xFFD93B3B.toInt(),
            processing = processing ?: 0xFFF7B53E.toInt(),
            success = success ?: 0xFF4EB3B2.toInt(),
            active = active ?: 0xFF47A7FF.toInt(),
            scan = scan ?: 0xFFB1F1FF.toInt(),
        )
    }
}
