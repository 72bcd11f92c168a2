/*
 * Holds numeric weights: regular is 400 and medium is 500 unless overridden.
 */
package io.idnow.designsystem.customization

data class FontWeight (
    val regular: Int = 400,
    val medium: Int = 500,
) {
    companion object
}
