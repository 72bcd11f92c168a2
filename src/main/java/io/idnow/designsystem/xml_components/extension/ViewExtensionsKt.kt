/*
 * Extension helpers for views: margin setters, dp-to-pixel converters, styling of shapes and
 * vectors inside state-list drawables, and applying a Typography token to a TextView.
 * applyStateDrawable picks the child, and optionally a layer within it, then passes it to
 * applyGradient or applyVectorTint according to its type.
 */
package io.idnow.designsystem.xml_components.extension

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.VectorDrawable
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.idnow.designsystem.tokens.Typography

/**
 * Margins are set in pixels exactly as given; a null margin sets all four sides to 0.
 */
fun ConstraintLayout.LayoutParams.setMargins(margin: Int?): ConstraintLayout.LayoutParams {
    leftMargin = margin ?: 0
    topMargin = margin ?: 0
    rightMargin = margin ?: 0
    bottomMargin = margin ?: 0
    return this
}

/**
 * Converts each side from dp and returns the same params object; the receiver must be
 * MarginLayoutParams, or the cast throws ClassCastException.
 */
fun ViewGroup.LayoutParams.setMarginsDp(
    context: Context,
    left: Int = 0,
    top: Int = 0,
    right: Int = 0,
    bottom: Int = 0,
): ViewGroup.LayoutParams = (this as ViewGroup.MarginLayoutParams).apply {
    setMargins(
        left.intDpToPx(context),
        top.intDpToPx(context),
        right.intDpToPx(context),
        bottom.intDpToPx(context),
    )
}

fun GradientDrawable.applyGradient(
    color: Int? = null,
    strokeColor: Int? = null,
    strokeWidth: Int = 0,
    cornerRadius: Float? = null,
    bounds: Rect? = null,
    tintList: ColorStateList? = null,
) {
    // Color and tintList are applied in that order, so a tint list replaces a solid color when
    // both are given; the stroke is set only when there is a strokeColor, and bounds set the
    // drawable's size.
    color?.let { setColor(it) }
    tintList?.let { setColor(it) }
    strokeColor?.let { setStroke(strokeWidth, it) }
    cornerRadius?.let { setCornerRadius(it) }
    bounds?.let {
        setSize(it.width(), it.height())
    }
}

// Styles the child drawable at stateIndex; with useLayer, the layer at layerIndex inside that child instead.
fun StateListDrawable.applyStateDrawable(
    color: Int? = null,
    strokeColor: Int? = null,
    strokeWidth: Int = 0,
    cornerRadius: Float? = null,
    stateIndex: Int = 0,
    useLayer: Boolean = false,
    layerIndex: Int = 0,
    bounds: Rect? = null,
    tintList: ColorStateList? = null,
) {
    // Children are read from the drawable's constant state, so stateIndex must lie within that
    // children array.
    val drawableContainerState = constantState as DrawableContainer.DrawableContainerState
    val state = drawableContainerState.children[stateIndex]

    val stateDrawable = if (!useLayer) {
        state
    } else {
        val layerDrawable = state as LayerDrawable
        // The layer size takes right and bottom, which equal width and height only for a rect
        // starting at 0,0.
        bounds?.let { rect ->
            layerDrawable.setLayerSize(layerIndex, rect.right, rect.bottom)
        }
        layerDrawable.getDrawable(layerIndex)
    }

    // Drawables of any other type are left unchanged.
    when (stateDrawable) {
        is GradientDrawable -> {
            stateDrawable.applyGradient(
                color = color,
                strokeColor = strokeColor,
                strokeWidth = strokeWidth,
                cornerRadius = cornerRadius,
                bounds = bounds,
                tintList = tintList,
            )
        }
        is VectorDrawable -> {
            stateDrawable.applyVectorTint(
                color = color,
                tintList = tintList,
            )
        }
    }
}

private fun VectorDrawable.applyVectorTint(
    color: Int? = null,
    tintList: ColorStateList? = null,
) {
    // As in applyGradient, a tintList given together with a color wins because it is set second.
    color?.let {
        setTint(it)
    }
    tintList?.let {
        setTintList(it)
    }
}

fun TextView.applyTypography(
    typography: Typography,
) {
    val typefaceValue = typography.typeface
    typeface = typefaceValue
    val sizeValue = typography.fontSize
    // The textSize setter treats the value as sp, and lineHeight is passed as a spacing
    // multiplier, not as a height.
    textSize = sizeValue.toFloat()
    val heightValue = typography.lineHeight
    setLineSpacing(0f, heightValue)
    val underline = typography.isUnderlined
    paint.isUnderlineText = underline
}

/**
 * The scaled value is rounded to the nearest pixel: 24 at density 2 gives 24 × 2 = 48.
 */
fun Float.floatDpToPx(context: Context): Int = if (this == 0f) {
    // Zero returns early without reading display metrics; otherwise 1.3 dp at density 1.5 gives
    // 1.95 + 0.5 = 2.45, which truncates to 2.
    0
} else {
    (TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        context.resources.displayMetrics,
    ) + 0.5f).toInt()
}

/**
 * The scaled value is rounded to the nearest pixel: 24 at density 2 gives 24 × 2 = 48.
 */
fun Int.intDpToPx(context: Context): Int = if (this == 0) {
    // Zero returns early; other values use the same scaling and rounding as floatDpToPx.
    0
} else {
    (TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        context.resources.displayMetrics,
    ) + 0.5f).toInt()
}
