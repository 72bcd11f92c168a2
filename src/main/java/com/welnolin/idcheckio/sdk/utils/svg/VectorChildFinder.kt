package com.welnolin.idcheckio.sdk.utils.svg

import android.content.Context
import android.widget.ImageView

/**
 * Loads a vector drawable resource as the SDK's VectorDrawableCompat, so its named paths can be
 * found and recoloured, and shows it in the given ImageView.
 */
internal class VectorChildFinder(context: Context, vectorRes: Int, imageView: ImageView?) {
    val vectorDrawable: VectorDrawableCompat? =
        VectorDrawableCompat.create(context.resources, vectorRes, context.theme)

    init {
        vectorDrawable?.let { drawable ->
            drawable.setAllowCaching(false)
            imageView?.setImageDrawable(drawable)
        }
    }

    /** The paths whose name starts with prefix; none when the drawable could not be loaded. */
    fun findPathByNameThatStartWith(prefix: String): List<VectorDrawableCompat.VFullPath> =
        vectorDrawable?.getVectorPathsStartWithName(prefix) ?: emptyList()
}
