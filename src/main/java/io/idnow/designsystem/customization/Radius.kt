/*
 * Holds four radius values. create puts 4, 8, 16 and 400 in place of any null argument, so
 * create(radius2 = 12) gives 4, 12, 16 and 400.
 */
package io.idnow.designsystem.customization

data class Radius(
    val radius1: Int,
    val radius2: Int,
    val radius3: Int,
    val radius4: Int,
) {
    companion object {
        fun create(
            radius1: Int? = null,
            radius2: Int? = null,
            radius3: Int? = null,
            radius4: Int? = null,
        ) = Radius(
            radius1 = radius1 ?: 4,
            radius2 = radius2 ?: 8,
            radius3 = radius3 ?: 16,
            radius4 = radius4 ?: 400,
        )
    }
}
