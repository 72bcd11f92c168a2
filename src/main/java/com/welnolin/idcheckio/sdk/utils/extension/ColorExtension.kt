/*
 * Extension functions that recolor views and drawables: gradient backgrounds, image and
 * compound-drawable tints, the entries of a StateListDrawable, tab backgrounds and named Lottie
 * layers. The three StateListDrawable helpers share one lookup: they take the child at index from
 * the DrawableContainerState, or the layer at layerIndex inside it when isLayered is true, and
 * cast it. An entry of another type makes that cast throw ClassCastException. The tab and Lottie
 * helpers build their colors from the given color instead of applying it directly.
 */
package com.welnolin.idcheckio.sdk.utils.extension

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.TextViewCompat

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.lottie.LottieAnimationView
import com.welnolin.lottie.LottieProperty
import com.welnolin.lottie.model.KeyPath
import com.google.android.material.tabs.TabLayout

/**
 * When the background is null or not a GradientDrawable, the as? cast yields null and the view
 * stays unchanged.
 */
internal fun View.setColorToGradientBackground(colorStateList: ColorStateList) {
    (background as? GradientDrawable)?.setColor(colorStateList)
}

internal fun View.setColorToGradientBackground(color: Int) {
    (background as? GradientDrawable)?.setColor(color)
}

internal fun ImageView.setColor(color: Int) {
    // A single-color ColorStateList gives the image the same tint in every state.
    imageTintList = ColorStateList.valueOf(color)
}

internal fun Button.setDrawableColor(color: Int) {
    TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color))
}

/**
 * Tint the drawable at [index] in this stateListDrawable, or its layer [layerIndex] when [isLayered] is true.
 *
 * @param color Tint to apply
 */
internal fun StateListDrawable.setItemColor(color: Int, index: Int = 0, isLayered: Boolean = false, layerIndex: Int = 0) {
    // Children are read from constantState, which other drawables inflated from the same resource
    // may share unless this one was mutated, so the tint can reach them too.
    val drawable = if (!isLayered) {
        (this.constantState as DrawableContainer.DrawableContainerState).children[index] as Drawable
    } else {
        ((this.constantState as DrawableContainer.DrawableContainerState).children[index] as LayerDrawable).getDrawable(layerIndex) as Drawable
    }
    drawable.setTint(color)
}

/**
 * Change solid color for entry drawables
 *
 * @param color Solid color to apply
 * @param index Index of the entry drawable
 */
internal fun StateListDrawable.setSolidColor(color: Int, index: Int = 0, isLayered: Boolean = false, layerIndex: Int = 0) {
    // Same lookup as setItemColor, but the entry or layer must be a GradientDrawable because
    // setColor is called on it.
    val drawable = if (!isLayered) {
        (this.constantState as DrawableContainer.DrawableContainerState).children[index] as GradientDrawable
    } else {
        ((this.constantState as DrawableContainer.DrawableContainerState).children[index] as LayerDrawable).getDrawable(layerIndex) as GradientDrawable
    }
    drawable.setColor(color)
}

/**
 * Change the stroke of the entry drawable at [index], or of its layer [layerIndex] when [isLayered] is true.
 *
 * @param color Stroke color
 * @param strokeWidth Stroke width
 */
internal fun StateListDrawable.setStrokeColor(color: Int, strokeWidth: Int, index: Int = 0, isLayered: Boolean = false, layerIndex: Int = 0) {
    val drawable = if (!isLayered) {
        (this.constantState as DrawableContainer.DrawableContainerState).children[index] as GradientDrawable
    } else {
        ((this.constantState as DrawableContainer.DrawableContainerState).children[index] as LayerDrawable).getDrawable(layerIndex) as GradientDrawable
    }
    // setStroke takes the width first, in pixels, then the color.
    drawable.setStroke(strokeWidth, color)
}

internal fun TabLayout.setTabColor(color: Int) {
    // Tabs get the contrast color computed from color, not color itself.
    val tabColor = ImageUtils.getContrastColor(color)
    for (i in 0 until tabCount) {
        // The selector needs at least two children; both get the same tint, so selected and
        // unselected tabs end up with one color.
        val stateListDrawable = AppCompatResources.getDrawable(context, R.drawable.idcheckio_sdk_tab_selector) as StateListDrawable
        ((stateListDrawable.constantState as DrawableContainer.DrawableContainerState).children[0] as Drawable).setTint(tabColor)
        ((stateListDrawable.constantState as DrawableContainer.DrawableContainerState).children[1] as Drawable).setTint(tabColor)
        (this.getTabAt(i)?.view)?.background = stateListDrawable
    }
}

internal fun LottieAnimationView.tintPathWithColor(path: String, color: Int) {
    // Clearing earlier listeners means only the latest call takes effect, so tinting two paths in
    // a row keeps only the second.
    removeAllLottieOnCompositionLoadedListener()
    addLottieOnCompositionLoadedListener {
        // "**" on both sides matches a content named path at any depth in the composition, so
        // every match is tinted.
        addValueCallback(KeyPath("**", path, "**"), LottieProperty.COLOR_FILTER) {
            // SRC_ATOP paints color over the existing pixels and keeps their alpha.
            PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }
}
