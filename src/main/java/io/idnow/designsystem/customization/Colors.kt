/*
 * Groups the brand and grey palettes. create swaps each null group for that group's full default
 * palette.
 */
package io.idnow.designsystem.customization

data class Colors(
    val brand: BrandColors,
    val grey: GreyColors,
) {
    companion object {
        fun create(
            brand: BrandColors? = null,
            grey: GreyColors? = null,
        ) = Colors(
            brand = brand ?: BrandColors.create(),
            grey = grey ?: GreyColors.create(),
        )
    }
}
