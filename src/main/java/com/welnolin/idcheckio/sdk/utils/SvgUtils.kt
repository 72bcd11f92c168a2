/*
 * Recolours a vector drawable resource through VectorChildFinder: paths whose names start with the
 * marker prefix get the fill colour, and paths whose names start with the stroke prefix get the
 * stroke colour.
 */
package com.welnolin.idcheckio.sdk.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.welnolin.idcheckio.sdk.utils.svg.VectorChildFinder
import com.welnolin.idcheckio.sdk.utils.svg.VectorDrawableCompat

object SvgUtils {

    private const val svgMarker = "marker"
    private const val svgStroke = "stroke"

    fun changePrimaryColorInSvg(context: Context, resId: Int, view: ImageView? = null, color: Int): Drawable? {
        val finder = VectorChildFinder(context, resId, view)

        val paths = finder.findPathByNameThatStartWith(svgMarker)

        paths.forEach {
            it.fillColor = (color)
        }

        val stroke = finder.findPathByNameThatStartWith(svgStroke)
        stroke.forEach {
            it.strokeColor = color
        }

        // Redraw in case it was already displayed
        view?.invalidate()

        // Returns the mutated drawable held by the finder, or null if the finder has none.
        return finder.vectorDrawable?.mutate()
    }
}
