package com.welnolin.idcheckio.sdk.utils.svg

import android.content.res.Resources
import android.content.res.TypedArray

import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.TintAwareDrawable

/**
 * Base of the SDK's vector drawable: on platforms that draw vectors themselves, a platform drawable
 * (mDelegateDrawable) does the work and these calls go to it; otherwise the drawable itself does.
 */
abstract class VectorDrawableCommon : Drawable(), TintAwareDrawable {
    @JvmField
    internal var mDelegateDrawable: Drawable? = null

    override fun applyTheme(t: Resources.Theme) {
        mDelegateDrawable?.let { DrawableCompat.applyTheme(it, t) }
    }

    override fun clearColorFilter() {
        mDelegateDrawable?.clearColorFilter() ?: super.clearColorFilter()
    }

    override fun getCurrent(): Drawable = mDelegateDrawable?.current ?: super.getCurrent()

    override fun getMinimumWidth(): Int = mDelegateDrawable?.minimumWidth ?: super.getMinimumWidth()

    override fun getMinimumHeight(): Int = mDelegateDrawable?.minimumHeight ?: super.getMinimumHeight()

    override fun getPadding(padding: Rect): Boolean = mDelegateDrawable?.getPadding(padding) ?: super.getPadding(padding)

    override fun getState(): IntArray = mDelegateDrawable?.state ?: super.getState()

    override fun getTransparentRegion(): Region? = mDelegateDrawable?.transparentRegion ?: super.getTransparentRegion()

    override fun jumpToCurrentState() {
        mDelegateDrawable?.let { DrawableCompat.jumpToCurrentState(it) }
    }

    override fun setChangingConfigurations(configs: Int) {
        mDelegateDrawable?.changingConfigurations = configs
        if (mDelegateDrawable == null) super.setChangingConfigurations(configs)
    }

    @Suppress("DEPRECATION")
    override fun setColorFilter(color: Int, mode: PorterDuff.Mode) {
        mDelegateDrawable?.setColorFilter(color, mode) ?: super.setColorFilter(color, mode)
    }

    override fun setFilterBitmap(filter: Boolean) {
        mDelegateDrawable?.isFilterBitmap = filter
    }

    override fun setHotspot(x: Float, y: Float) {
        mDelegateDrawable?.let { DrawableCompat.setHotspot(it, x, y) }
    }

    override fun setHotspotBounds(left: Int, top: Int, right: Int, bottom: Int) {
        mDelegateDrawable?.let { DrawableCompat.setHotspotBounds(it, left, top, right, bottom) }
    }

    override fun setState(stateSet: IntArray): Boolean = mDelegateDrawable?.setState(stateSet) ?: super.setState(stateSet)

    override fun onLevelChange(level: Int): Boolean = mDelegateDrawable?.setLevel(level) ?: super.onLevelChange(level)

    companion object {
        /** Reads attrs from set, through the theme when there is one. */
        fun obtainAttributes(res: Resources, theme: Resources.Theme?, set: AttributeSet, attrs: IntArray): TypedArray =
            theme?.obtainStyledAttributes(set, attrs, 0, 0) ?: res.obtainAttributes(set, attrs)
    }
}
