package com.welnolin.idcheckio.sdk.utils.svg

/** The platform attributes read from the elements of a vector drawable, in the order they are indexed. */
internal object AndroidResources {
    val styleable_VectorDrawableTypeArray = intArrayOf(
        android.R.attr.name, android.R.attr.tint, android.R.attr.height, android.R.attr.width, android.R.attr.alpha,
        android.R.attr.autoMirrored, android.R.attr.tintMode, android.R.attr.viewportWidth, android.R.attr.viewportHeight,
    )

    val styleable_VectorDrawableGroup = intArrayOf(
        android.R.attr.name, android.R.attr.pivotX, android.R.attr.pivotY, android.R.attr.scaleX, android.R.attr.scaleY,
        android.R.attr.rotation, android.R.attr.translateX, android.R.attr.translateY,
    )

    val styleable_VectorDrawablePath = intArrayOf(
        android.R.attr.name, android.R.attr.fillColor, android.R.attr.pathData, android.R.attr.strokeColor,
        android.R.attr.strokeWidth, android.R.attr.trimPathStart, android.R.attr.trimPathEnd, android.R.attr.trimPathOffset,
        android.R.attr.strokeLineCap, android.R.attr.strokeLineJoin, android.R.attr.strokeMiterLimit,
        android.R.attr.strokeAlpha, android.R.attr.fillAlpha, android.R.attr.fillType,
    )

    val styleable_VectorDrawableClipPath = intArrayOf(
        android.R.attr.name, android.R.attr.pathData, android.R.attr.fillType,
    )
}
