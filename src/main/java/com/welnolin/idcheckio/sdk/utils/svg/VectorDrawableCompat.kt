/*
 * Parses vector drawable XML and renders it without the platform vector class. Inflation reads the
 * root tag's attributes into a constant state, then walks the XML into a tree of groups, paths and
 * clip paths owned by a path renderer, and registers named nodes in a lookup map. Drawing
 * rasterizes that tree into a cached bitmap sized from the bounds and the canvas scale, then draws
 * that bitmap with root alpha and either the color filter or the tint filter. Drawables can share
 * the constant state until mutate gives one its own deep copy. Each overridden Drawable method
 * first checks for a delegate drawable and, when one is set, forwards the call to it.
 */
package com.welnolin.idcheckio.sdk.utils.svg

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import android.util.Log
import android.util.Xml
import android.view.View

import androidx.collection.ArrayMap
import androidx.core.content.res.ComplexColorCompat
import androidx.core.content.res.TypedArrayUtils
import androidx.core.graphics.PathParser
import androidx.core.graphics.drawable.DrawableCompat

import java.io.IOException
import java.util.Stack

import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Drawable that parses and renders vector drawable XML itself, or forwards every call to a
 * delegate drawable when one is set.
 */
@SuppressLint("RestrictedApi")
class VectorDrawableCompat private constructor(
    private var mVectorState: VectorDrawableCompatState = VectorDrawableCompatState()
) : VectorDrawableCommon() {

    companion object {
        const val LOGTAG = "VectorDrawableCompat"
        private const val SHAPE_CLIP_PATH = "clip-path"
        private const val SHAPE_GROUP = "group"
        private const val SHAPE_PATH = "path"
        private const val SHAPE_VECTOR = "vector"

        /**
         * Integer codes read from strokeLineCap. getStrokeLineCap maps them to Paint.Cap, and any
         * other value, including the -1 used when the attribute is absent, keeps the current cap.
         */
        private const val LINECAP_BUTT = 0
        private const val LINECAP_ROUND = 1
        private const val LINECAP_SQUARE = 2

        /**
         * Integer codes read from strokeLineJoin. getStrokeLineJoin maps them, and any other value
         * keeps the current join.
         */
        private const val LINEJOIN_MITER = 0
        private const val LINEJOIN_ROUND = 1
        private const val LINEJOIN_BEVEL = 2

        // Upper bound for the width and height of the cached bitmap.
        private const val MAX_CACHED_BITMAP_SIZE = 2048

        private const val DBG_VECTOR_DRAWABLE = false

        /** The default tint mode to use if tint is not specified.  */
        val DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN

        /**
         * Six integer codes map to PorterDuff modes. Every other value, including the -1 read when
         * tintMode is absent, yields defaultMode.
         */
        private fun parseTintModeCompat(
            value: Int,
            defaultMode: PorterDuff.Mode
        ): PorterDuff.Mode {
            return when (value) {
                3 -> PorterDuff.Mode.SRC_OVER
                5 -> PorterDuff.Mode.SRC_IN
                9 -> PorterDuff.Mode.SRC_ATOP
                14 -> PorterDuff.Mode.MULTIPLY
                15 -> PorterDuff.Mode.SCREEN
                16 -> PorterDuff.Mode.ADD
                else -> defaultMode
            }
        }

        /**
         * Scales only the alpha channel and keeps RGB as is. Example: 0x80FF0000 (alpha 128) with
         * alpha 0.5 gives newAlpha 64, so the result is 0x40FF0000. The product is truncated, not
         * rounded.
         */
        fun applyAlpha(color: Int, alpha: Float): Int {
            val originalAlpha = Color.alpha(color)
            val newAlpha = (originalAlpha * alpha).toInt()
            return (color and 0x00FFFFFF) or (newAlpha shl 24)
        }

        /**
         * Create a VectorDrawableCompat from the given vector drawable resource,
         * or null if the resource cannot be parsed.
         *
         * @param res   Resources to retrieve drawable factory
         * @param resId drawable resource id
         * @param theme theme to apply
         */
        fun create(res: Resources, resId: Int, theme: Resources.Theme?): VectorDrawableCompat? {
            // The parser is closed in the finally block on every path, so nothing may read from it
            // after this returns.
            val parser = res.getXml(resId)
            try {
                val attrs = Xml.asAttributeSet(parser)
                var type: Int
                // Skips every event before the first start tag. Reaching END_DOCUMENT first leaves
                // type as something other than START_TAG.
                while ((parser.next().also { type = it }) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                    // Empty statement. Fast forward to the start tag.
                }
                if (type != XmlPullParser.START_TAG) {
                    throw XmlPullParserException("No start tag found")
                }
                // The parser now sits on the root element, whose attributes inflate reads before
                // it walks the children.
                return createFromXmlInner(res, parser, attrs, theme)

            } catch (e: XmlPullParserException) {
                // Parse failures are logged and turned into a null result. These include the
                // missing start tag and the viewport, size and no-path checks thrown during
                // inflation.
                Log.e(LOGTAG, "parser error", e)
            } catch (e: IOException) {
                Log.e(LOGTAG, "parser error", e)
            } finally {
                parser.close()
            }

            return null
        }

        /**
         * Create a VectorDrawableCompat from the given parser.
         */
        @Throws(XmlPullParserException::class, IOException::class)
        @SuppressLint("NewApi")
        fun createFromXmlInner(
            resources: Resources?, parser: XmlPullParser?,
            attrs: AttributeSet?, theme: Resources.Theme?
        ): VectorDrawableCompat {
            // The no-argument constructor builds a fresh state with an empty renderer, and inflate
            // then replaces that renderer.
            val drawable = VectorDrawableCompat()
            // The non-null assertions throw before any parsing starts if resources, parser or
            // attributes are null. The theme may be null.
            drawable.inflate(resources!!, parser!!, attrs!!, theme)
            return drawable
        }
    }

    /**
     * Set once mutate has given this drawable its own state copy, so later mutate calls do not
     * copy again.
     */
    private var mMutated = false
    /**
     * When false, draw renders the tree into the bitmap on every call and ignores canReuseCache.
     */
    private var mAllowCaching = true

    /**
     * Set through setColorFilter. When non-null, draw uses it instead of mTintFilter.
     */
    private var mColorFilter: ColorFilter? = null
    /**
     * Scratch objects that draw reuses to read the canvas matrix and bounds without allocating on
     * every frame.
     */
    private val mTmpFloats = FloatArray(9)
    private val mTmpMatrix = Matrix()
    private val mTmpBounds = Rect()

    /**
     * Resolved from the state's tint list and mode for the current state set. It is rebuilt when
     * the tint, the mode or the state set changes.
     */
    private var mTintFilter: PorterDuffColorFilter? = null

    init {
        // Runs after the constructor property is assigned, so a drawable built from an existing
        // state starts with that state's tint filter.
        mTintFilter = updateTintFilter(mTintFilter, mVectorState.mTint, mVectorState.mTintMode)
    }


    @SuppressLint("NewApi")
    @Throws(XmlPullParserException::class, IOException::class)
    override fun inflate(res: Resources, parser: XmlPullParser, attrs: AttributeSet) {
        // Without a delegate, inflation goes ahead with a null theme.
        mDelegateDrawable?.inflate(res, parser, attrs)
            ?: inflate(res, parser, attrs, null)
    }

    @Throws(XmlPullParserException::class, IOException::class)
    override fun inflate(
        res: Resources,
        parser: XmlPullParser,
        attrs: AttributeSet,
        theme: Resources.Theme?
    ) {
        if (mDelegateDrawable != null) {
            DrawableCompat.inflate(mDelegateDrawable!!, res, parser, attrs, theme)
            return
        }
        val state = mVectorState
        // A fresh renderer discards the tree and target map from any earlier inflate. Without it,
        // a second inflate would append to the old tree.
        state.mVPathRenderer = VPathRenderer()
        val a =
            obtainAttributes(res, theme, attrs, AndroidResources.styleable_VectorDrawableTypeArray)
        // Reads the root attributes: viewport, size, tint, mode, alpha and name. It throws if the
        // viewport or the size is not positive.
        updateStateFromTypedArray(a, parser)
        a.recycle()
        // Records the drawable's changing configurations first. inflateInternal then ORs in each
        // child's mask.
        state.mChangingConfigurations = getChangingConfigurations()
        // Forces the first draw to render the new tree, even if the cached tint, mode and alpha
        // happen to match.
        state.mCacheDirty = true
        // Children are parsed from the root element's current position until its closing tag.
        inflateInternal(res, parser, attrs, theme)

        // set the new tint filter
        mTintFilter = updateTintFilter(mTintFilter, state.mTint, state.mTintMode)
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun inflateInternal(res: Resources, parser: XmlPullParser, attrs: AttributeSet,
                                theme: Resources.Theme?
    ) {
        val state = mVectorState
        // The renderer was just created by inflate, so it is non-null here.
        val pathRenderer = state.mVPathRenderer!!

        // Parse everything into the VectorDrawableCompatState
        // VDC can have group: 0 or more, path: 0 or more. So we need stack to maintain the tree
        // structure.
        val stack = Stack<VGroup>()
        // The root group sits at the bottom of the stack. Paths outside any group become its
        // children.
        stack.push(pathRenderer.mRootGroup)
        var eventType = parser.eventType
        // Children of the root are one level deeper than the parser is now. At the root's closing
        // tag the depth falls below innerDepth, which ends the loop. End tags of nested elements
        // keep it going.
        val innerDepth = parser.depth + 1

        // Parse everything until the end of the vector element.
        var noPathTag = true
        while (eventType != XmlPullParser.END_DOCUMENT
                && (parser.depth >= innerDepth || eventType != XmlPullParser.END_TAG)
        ) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    val tagName = parser.name
                    // The innermost open group gets the new element as its last child, which keeps
                    // XML order for drawing.
                    val currentGroup = stack.peek()

                    if (SHAPE_PATH == tagName) {
                        val path = VFullPath()
                        path.inflate(res, attrs, theme, parser)
                        currentGroup.mChildren.add(path)
                        if (path.pathName != null) {
                            // Named nodes go into the lookup map. A later node with the same name
                            // replaces the earlier entry.
                            pathRenderer.mVGTargetsMap.put(path.pathName, path)
                        }
                        // Only a path element clears this flag. A vector holding only groups or
                        // clip paths still fails below.
                        noPathTag = false
                        // Each child's configuration mask is ORed into the state's, so the state's
                        // mask covers the whole tree.
                        state.mChangingConfigurations = state.mChangingConfigurations or path.mChangingConfigurations
                    } else if (SHAPE_CLIP_PATH == tagName) {
                        val path = VClipPath()
                        path.inflate(res, attrs, theme, parser)
                        currentGroup.mChildren.add(path)
                        if (path.pathName != null) {
                            pathRenderer.mVGTargetsMap.put(path.pathName, path)
                        }
                        state.mChangingConfigurations = state.mChangingConfigurations or path.mChangingConfigurations
                    } else if (SHAPE_GROUP == tagName) {
                        val newChildGroup = VGroup()
                        newChildGroup.inflate(res, attrs, theme, parser)
                        currentGroup.mChildren.add(newChildGroup)
                        // Pushed so that the following tags nest inside this group until its end
                        // tag pops it.
                        stack.push(newChildGroup)
                        if (newChildGroup.groupName != null) {
                            pathRenderer.mVGTargetsMap.put(newChildGroup.groupName, newChildGroup)
                        }
                        state.mChangingConfigurations = state.mChangingConfigurations or newChildGroup.mChangingConfigurations
                    }
                }
                XmlPullParser.END_TAG -> {
                    val tagName = parser.name
                    if (SHAPE_GROUP == tagName) {
                        // Only group end tags pop, because path and clip-path never push.
                        stack.pop()
                    }
                }
            }
            // Advances before the condition is checked again, so the closing tag of the root is
            // consumed as the loop stops.
            eventType = parser.next()
        }
        // A vector with no path element at any depth is rejected with an XmlPullParserException.
        if (noPathTag) {
            val tag = StringBuffer()

            if (tag.isNotEmpty()) {
                tag.append(" or ")
            }
            tag.append(SHAPE_PATH)

            throw XmlPullParserException("no " + tag + " defined")
        }
    }

    @SuppressLint("NewApi", "WrongConstant")
    private fun needMirroring(): Boolean {
        // Mirroring applies only when auto-mirroring is on and the layout direction is
        // right-to-left.
        return isAutoMirrored && layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * Returns viewport units per pixel of intrinsic size, taking the smaller of the two axis
     * ratios. Example: a 24x24 viewport with a 48x48 base size gives 0.5 on both axes, so the
     * result is 0.5.
     */
    fun getPixelSize(): Float {
        val state = mVectorState
        val pathRenderer = state.mVPathRenderer!!
        // Guards the divisions below. Inflation already rejects non-positive values, so this
        // covers a renderer that was never inflated.
        if (pathRenderer.mBaseWidth == 0F || pathRenderer.mBaseHeight == 0F
            || pathRenderer.mViewportHeight == 0F || pathRenderer.mViewportWidth == 0F
        ) {
            return 1F // fall back to 1:1 pixel mapping.
        }

        val intrinsicWidth = pathRenderer.mBaseWidth
        val intrinsicHeight = pathRenderer.mBaseHeight
        val viewportWidth = pathRenderer.mViewportWidth
        val viewportHeight = pathRenderer.mViewportHeight
        val scaleX = viewportWidth / intrinsicWidth
        val scaleY = viewportHeight / intrinsicHeight
        return min(scaleX, scaleY)
    }

    fun setAllowCaching(allowCaching: Boolean) {
        mAllowCaching = allowCaching
    }

    override fun canApplyTheme(): Boolean {
        // Without a delegate this always reports false.
        mDelegateDrawable?.let { return DrawableCompat.canApplyTheme(it) }
        return false
    }

    override fun draw(canvas: Canvas) {
        mDelegateDrawable?.let { it.draw(canvas); return }

        // We will offset the bounds for drawBitmap, so copyBounds() here instead
        // of getBounds().
        copyBounds(mTmpBounds)
        // Empty or inverted bounds draw nothing and leave the canvas untouched.
        if ((mTmpBounds.width() <= 0) || (mTmpBounds.height() <= 0)) {
            // Nothing to draw
            return
        }

        // Color filters always override tint filters.
        val colorFilter = mColorFilter ?: mTintFilter

        // Draw into a bitmap whose size is determined by the bounds and the
        // canvas scale.
        canvas.getMatrix(mTmpMatrix)
        // Reads the canvas scale so the bitmap matches device pixels. Taking abs makes a mirrored
        // canvas, which has a negative scale, still give a positive size.
        mTmpMatrix.getValues(mTmpFloats)
        var canvasScaleX = abs(mTmpFloats[Matrix.MSCALE_X])
        var canvasScaleY = abs(mTmpFloats[Matrix.MSCALE_Y])
        val canvasSkewX = abs(mTmpFloats[Matrix.MSKEW_X])
        val canvasSkewY = abs(mTmpFloats[Matrix.MSKEW_Y])
        // When there is any rotation / skew, draw it using the original scale.
        if (canvasSkewX != 0F || canvasSkewY != 0F) {
            // Under rotation or skew the diagonal entries no longer equal the axis scales, so the
            // bitmap uses the plain bounds size.
            canvasScaleX = 1f
            canvasScaleY = 1f
        }
        // Example: 100x50 bounds on a canvas scaled 2x give a 200x100 bitmap. toInt truncates, so
        // a very small scale can give 0 and skip drawing.
        val scaledWidth = (mTmpBounds.width() * canvasScaleX).toInt()
        val scaledHeight = (mTmpBounds.height() * canvasScaleY).toInt()

        // Each side is capped at MAX_CACHED_BITMAP_SIZE. Beyond that the bitmap is stretched over
        // the bounds: bounds 3000 wide at scale 1 render into 2048 pixels.
        val width = min(MAX_CACHED_BITMAP_SIZE, scaledWidth)
        val height = min(MAX_CACHED_BITMAP_SIZE, scaledHeight)

        if (width <= 0 || height <= 0) {
            return
        }

        // Every transform below is undone by restoreToCount at the end.
        val saveCount = canvas.save()
        // Moves the origin to the bounds' top-left corner, so the bitmap is drawn at (0,0).
        canvas.translate(mTmpBounds.left.toFloat(), mTmpBounds.top.toFloat())

        // Handle RTL mirroring.
        if (needMirroring()) {
            // Translate, then flip: a point x inside the bounds ends up at width - x.
            canvas.translate(mTmpBounds.width().toFloat(), 0f)
            canvas.scale(-1.0f, 1.0f)
        }

        // The bitmap's size is the same as the bounds.
        mTmpBounds.offsetTo(0, 0)
        // A size change reallocates the bitmap and marks the cache dirty, so the next branch
        // renders into it.
        mVectorState.createCachedBitmapIfNeeded(width, height)
        // Without caching, the tree is rendered every frame and the cache snapshot is not updated.
        if (!mAllowCaching) {
            mVectorState.updateCachedBitmap(width, height)
        } else {
            // Re-renders only when the bitmap is dirty or the tint, mode, mirroring or root alpha
            // changed since the last render.
            if (!mVectorState.canReuseCache()) {
                mVectorState.updateCachedBitmap(width, height)
                mVectorState.updateCacheStates()
            }
        }
        // The bitmap is scaled into the bounds, which now start at the origin. Root alpha and the
        // filter are applied by the paint when compositing, not baked into the bitmap.
        mVectorState.drawCachedBitmapWithRootAlpha(canvas, colorFilter, mTmpBounds)

        canvas.restoreToCount(saveCount)
    }

    override fun getAlpha(): Int {
        mDelegateDrawable?.let { return DrawableCompat.getAlpha(it) }

        // The integer root alpha stored on the renderer, where 255 is opaque.
        return mVectorState.mVPathRenderer!!.rootAlpha
    }

    override fun getChangingConfigurations(): Int {
        mDelegateDrawable?.let { return it.changingConfigurations }

        // Combines the base class's mask with the mask gathered from the parsed tree.
        return (super.getChangingConfigurations()
                or mVectorState.getChangingConfigurations())
    }

    override fun getConstantState(): Drawable.ConstantState {
        mDelegateDrawable?.let {
            // Wraps the delegate's state, so newDrawable yields another VectorDrawableCompat
            // around a new delegate.
            return VectorDrawableDelegateState(it.constantState)
        }

        // Refreshes the shared state's mask with this drawable's current value before handing the
        // state out.
        mVectorState.mChangingConfigurations = getChangingConfigurations()
        return mVectorState
    }

    override fun getIntrinsicHeight(): Int {
        // The width and height dimension from the XML, truncated to Int, so 24.6 becomes 24.
        return mDelegateDrawable?.let { it.intrinsicHeight }
            ?: mVectorState.mVPathRenderer!!.mBaseHeight.toInt()
    }

    override fun getIntrinsicWidth(): Int {
        return mDelegateDrawable?.let { it.intrinsicWidth }
            ?: mVectorState.mVPathRenderer!!.mBaseWidth.toInt()
    }

    override fun getOpacity(): Int {
        // Always translucent without a delegate, since the paths may leave pixels transparent.
        return mDelegateDrawable?.let { it.opacity } ?: PixelFormat.TRANSLUCENT
    }

    /**
     * Return the group, path or root registered under the given name, or null if there is none.
     */
    fun getTargetByName(name: String?): Any? {
        // The map holds named groups, paths and clip paths, plus the renderer itself under the
        // root name. Only non-null names are ever inserted, so a null name finds nothing.
        return mVectorState.mVPathRenderer!!.mVGTargetsMap[name]
    }

    /**
     * Return the paths of this vector drawable whose name starts with the given prefix.
     */
    fun getVectorPathsStartWithName(
        startWith: String
    ): List<VFullPath> {
        // Only full paths qualify, so clip paths and groups with a matching name are skipped.
        // Order follows the map's iteration, not necessarily XML order. The results are the live
        // tree nodes, not copies.
        val result: MutableList<VFullPath> = ArrayList()
        val vectorState: VectorDrawableCompatState = mVectorState
        val pathRenderer = vectorState.mVPathRenderer
        for ((key, value) in pathRenderer!!.mVGTargetsMap.entries) {
            // Every inserted key is non-null, but the check keeps startsWith away from a null
            // receiver.
            if (key != null && key.startsWith(startWith)) {
                if (value is VFullPath) {
                    result.add(value)
                }
            }
        }
        return result
    }

    override fun invalidateSelf() {
        mDelegateDrawable?.let { it.invalidateSelf(); return }

        // Without a delegate, the base class notifies the callback.
        super.invalidateSelf()
    }

    override fun isAutoMirrored(): Boolean {
        mDelegateDrawable?.let { return DrawableCompat.isAutoMirrored(it) }

        // Stored in the constant state, so drawables sharing that state share the setting.
        return mVectorState.mAutoMirrored
    }

    override fun isStateful(): Boolean {
        mDelegateDrawable?.let { return it.isStateful }

        // Stateful when the base class says so or the tint list varies by state, so that
        // onStateChange is called.
        return (super.isStateful()
                || (mVectorState.mTint != null && mVectorState.mTint!!.isStateful))
    }

    override fun mutate(): Drawable {
        mDelegateDrawable?.let { it.mutate(); return this}

        // Copies the state at most once, and only when the base mutate returns this. The copy
        // deep-copies the tree, so later edits through getTargetByName no longer reach drawables
        // that share the old state.
        if (!mMutated && super.mutate() === this) {
            // The copy does not carry over the cached bitmap, so the next draw allocates and
            // renders a new one.
            mVectorState = VectorDrawableCompatState(mVectorState)
            mMutated = true
        }
        return this
    }

    override fun onBoundsChange(bounds: Rect) {
        // Without a delegate nothing happens here, because draw reads the bounds on every call.
        mDelegateDrawable?.let { it.bounds = bounds }
    }

    override fun onStateChange(stateSet: IntArray): Boolean {
        mDelegateDrawable?.let { return it.setState(stateSet) }

        val state = mVectorState
        // Rebuilds the filter for the new state set. It invalidates and returns true whenever a
        // tint and a mode exist, without checking whether the resolved color changed.
        if (state.mTint != null && state.mTintMode != null) {
            mTintFilter = updateTintFilter(mTintFilter, state.mTint, state.mTintMode)
            invalidateSelf()
            return true
        }
        return false
    }

    override fun scheduleSelf(what: Runnable, `when`: Long) {
        mDelegateDrawable?.let { it.scheduleSelf(what, `when`); return }
        super.scheduleSelf(what, `when`)
    }

    override fun setAlpha(alpha: Int) {
        mDelegateDrawable?.let { it.alpha = alpha; return }
        val renderer = mVectorState.mVPathRenderer
        // Skips invalidation when the value is unchanged. A new alpha is applied when compositing,
        // and canReuseCache also sees the change and re-renders.
        if (renderer!!.rootAlpha != alpha) {
            renderer.rootAlpha = alpha
            invalidateSelf()
        }
    }

    override fun setAutoMirrored(mirrored: Boolean) {
        mDelegateDrawable?.let { DrawableCompat.setAutoMirrored(it, mirrored); return }
        // Only stored here. draw reads it through needMirroring, and it is part of the cache
        // check.
        mVectorState.mAutoMirrored = mirrored
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mDelegateDrawable?.let { it.colorFilter = colorFilter; return }
        // The filter is applied when the bitmap is composited, so changing it never forces a
        // re-render.
        mColorFilter = colorFilter
        invalidateSelf()
    }

    override fun setTint(tint: Int) {
        mDelegateDrawable?.let { DrawableCompat.setTint(it, tint); return }

        // A single color becomes a list with one color for every state.
        setTintList(ColorStateList.valueOf(tint))
    }

    override fun setTintList(tint: ColorStateList?) {
        mDelegateDrawable?.let { DrawableCompat.setTintList(it, tint); return }

        val state = mVectorState
        // Compared by identity, so passing an equal but separate ColorStateList still rebuilds the
        // filter and invalidates.
        if (state.mTint !== tint) {
            state.mTint = tint
            mTintFilter = updateTintFilter(mTintFilter, tint, state.mTintMode)
            invalidateSelf()
        }
    }

    override fun setTintMode(tintMode: PorterDuff.Mode?) {
        // Without a delegate, a null mode makes updateTintFilter return null, which removes the
        // tint filter.
        mDelegateDrawable?.let { DrawableCompat.setTintMode(it, tintMode!!); return }

        val state = mVectorState
        if (state.mTintMode !== tintMode) {
            state.mTintMode = tintMode
            mTintFilter = updateTintFilter(mTintFilter, state.mTint, tintMode)
            invalidateSelf()
        }
    }

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        // Without a delegate, the base class tracks visibility.
        return mDelegateDrawable?.let { it.setVisible(visible, restart) }
            ?: super.setVisible(visible, restart)
    }

    override fun unscheduleSelf(what: Runnable) {
        mDelegateDrawable?.let { it.unscheduleSelf(what); return }
        super.unscheduleSelf(what)
    }

    /**
     * Build a color filter for the tint's color in the current state, or null when tint or mode is missing.
     */
    fun updateTintFilter(
        tintFilter: PorterDuffColorFilter?,
        tint: ColorStateList?,
        tintMode: PorterDuff.Mode?
    ): PorterDuffColorFilter? {
        // A missing tint or mode yields null, and draw then applies no tint filter. The tintFilter
        // argument is not reused; every call creates a new filter.
        if (tint == null || tintMode == null) {
            return null
        }
        // Resolves the color for this drawable's current state set. A state with no matching entry
        // gives transparent.
        val color = tint.getColorForState(state, Color.TRANSPARENT)
        return PorterDuffColorFilter(color, tintMode)
    }

    /**
     * Logs the group tree depth-first, with four spaces of indent per level. Children that are not
     * groups are logged as paths.
     */
    private fun printGroupTree(currentGroup: VGroup, level: Int) {
        var indent = ""
        for (i in 0 until level) {
            indent += "    "
        }

        // Print the current node.
        Log.v(LOGTAG, indent + "current group is :" + currentGroup.groupName
                + " rotation is " + currentGroup.mRotate)
        Log.v(LOGTAG, indent + "matrix is :" + currentGroup.localMatrix.toString())

        // Then print all the children groups
        for (i in currentGroup.mChildren.indices) {
            val child = currentGroup.mChildren[i]
            if (child is VGroup) {
                printGroupTree(child, level + 1)
            } else {
                (child as VPath).printVPath(level + 1)
            }
        }
    }

    @Throws(XmlPullParserException::class)
    private fun updateStateFromTypedArray(
        a: TypedArray, parser: XmlPullParser
    ) {
        val state = mVectorState
        val pathRenderer = state.mVPathRenderer

        // An absent tintMode reads as -1, which parseTintModeCompat maps to SRC_IN.
        val tintMode = TypedArrayUtils.getNamedInt(
            a, parser, "tintMode",
            6, -1
        )
        tintMode.let {
            state.mTintMode = parseTintModeCompat(it, PorterDuff.Mode.SRC_IN)
        }

        // An absent tint leaves the state's existing tint unchanged.
        val tint = a.getColorStateList(1)
        tint?.let { state.mTint = it }

        state.mAutoMirrored = TypedArrayUtils.getNamedBoolean(
            a, parser, "autoMirrored", 5, state.mAutoMirrored
        )
        // Absent attributes keep the renderer's current value. A fresh renderer starts at 0, so a
        // vector without a viewport fails the checks below.
        pathRenderer!!.mViewportWidth = TypedArrayUtils.getNamedFloat(
            a, parser, "viewportWidth",
            7, pathRenderer.mViewportWidth
        )
        pathRenderer.mViewportHeight = TypedArrayUtils.getNamedFloat(
            a, parser, "viewportHeight",
            8, pathRenderer.mViewportHeight
        )
        if (pathRenderer.mViewportWidth <= 0f) {
            throw XmlPullParserException(
                a.positionDescription +
                        "<vector> tag requires viewportWidth > 0"
            )
        }
        if (pathRenderer.mViewportHeight <= 0f) {
            throw XmlPullParserException(
                a.positionDescription +
                        "<vector> tag requires viewportHeight > 0"
            )
        }

        // Read as dimensions, so dp values are converted to pixels with these resources' display
        // metrics. An absent size keeps 0 and fails the checks below.
        pathRenderer.mBaseWidth = a.getDimension(3,
            pathRenderer.mBaseWidth)
        pathRenderer.mBaseHeight = a.getDimension(
            2,
            pathRenderer.mBaseHeight
        )

        if (pathRenderer.mBaseWidth <= 0f) {
            throw XmlPullParserException(
                a.positionDescription
                        + "<vector> tag requires width > 0"
            )
        }
        if (pathRenderer.mBaseHeight <= 0f) {
            throw XmlPullParserException(
                a.positionDescription
                        + "<vector> tag requires height > 0"
            )
        }
        // The float alpha setter stores alpha * 255 truncated, so 0.5 becomes 127.
        pathRenderer.alpha = TypedArrayUtils.getNamedFloat(
            a, parser, "alpha",
            4, pathRenderer.alpha
        )
        val name =
            a.getString(0)
        // The renderer itself is registered under the vector's name, so getTargetByName can return
        // it.
        name?.let {
            pathRenderer.mRootName = it
            pathRenderer.mVGTargetsMap.put(name, pathRenderer)
        }
    }

    /**
     * Properties shared by all paths. VFullPath adds fill and stroke properties,
     * VClipPath marks the path as a clip.
     */
    open class VPath {
        /**
         * Parsed path commands. They stay null when the element had no pathData, and toPath then
         * yields an empty path.
         */
        protected var mNodes: Array<PathParser.PathDataNode>? = null

        var pathName: String? = null
        var mChangingConfigurations = 0

        constructor()

        /**
         * Node arrays are deep-copied, so changing one copy's path data does not affect the other.
         */
        constructor(copy: VPath) {
            pathName = copy.pathName
            mChangingConfigurations = copy.mChangingConfigurations
            mNodes = PathParser.deepCopyNodes(copy.mNodes)
        }

        var pathData: Array<PathParser.PathDataNode>?
            get() = mNodes

            set(nodes) {
                // When the new nodes have the same command layout as the current ones, their
                // values are copied in place. Otherwise the array is replaced by a deep copy. In
                // both cases the caller's array is not kept.
                if (!PathParser.canMorph(mNodes, nodes)) {
                    mNodes = PathParser.deepCopyNodes(nodes)
                } else {
                    PathParser.updateNodes(mNodes!!, nodes!!)
                }
            }

        /**
         * @return true if this is a clip path, false otherwise.
         */
        open fun isClipPath(): Boolean {
            return false
        }

        fun printVPath(level: Int) {
            var indent = ""
            for (i in 0 until level) {
                indent += "    "
            }
            Log.v(LOGTAG, indent + "current path is :" + pathName
                    + " pathData is " + NodesToString(mNodes))
        }

        /**
         * Builds a debug string with each node's type and its comma-terminated parameters after a
         * leading space, such as " M:1.0,2.0,L:3.0,4.0,".
         */
        fun NodesToString(nodes: Array<PathParser.PathDataNode>?): String {
            var result = " "
            for (i in nodes!!.indices) {
                result += nodes[i].mType.toString() + ":"
                val params = nodes[i].mParams
                for (j in params.indices) {
                    result += params[j].toString() + ","
                }
            }
            return result
        }

        fun toPath(path: Path) {
            // Resets first, because the renderer passes the same scratch path for every path it
            // draws.
            path.reset()
            mNodes?.let { PathParser.PathDataNode.nodesToPath(it, path) }
        }

        open fun applyTheme(t: Resources.Theme?) {
        }

        open fun canApplyTheme(): Boolean {
            return false
        }
    }

    class VFullPath : VPath {
        private var mThemeAttrs: IntArray? = null

        /**
         * Transparent stroke and fill colors mean no stroke and no solid fill are drawn. Trim
         * values are fractions of the path length, and 0 to 1 means the whole path.
         */
        var strokeColor: Int = Color.TRANSPARENT
        var strokeWidth: Float = 0f
        var strokeAlpha: Float = 1f
        var fillColor: Int = Color.TRANSPARENT
        var mComplexColor: ComplexColorCompat? = null
        var fillAlpha: Float = 1f
        var trimPathStart: Float = 0f
        var trimPathEnd: Float = 1f
        var trimPathOffset: Float = 0f
        var mStrokeLineCap: Paint.Cap? = Paint.Cap.BUTT
        var mStrokeLineJoin: Paint.Join? = Paint.Join.MITER
        var mStrokeMiterlimit: Float = 4f
        var mFillType: Path.FillType = Path.FillType.WINDING


        // A path with fill and stroke properties: fillColor, strokeColor, strokeWidth etc.
        constructor() : super()

        constructor(copy: VFullPath) : super(copy) {
            mThemeAttrs = copy.mThemeAttrs
            strokeColor = copy.strokeColor
            strokeWidth = copy.strokeWidth
            strokeAlpha = copy.strokeAlpha
            fillColor = copy.fillColor
            // The complex color object is shared between the two paths, not copied.
            mComplexColor = copy.mComplexColor
            mFillType = copy.mFillType
            fillAlpha = copy.fillAlpha
            trimPathStart = copy.trimPathStart
            trimPathEnd = copy.trimPathEnd
            trimPathOffset = copy.trimPathOffset
            mStrokeLineCap = copy.mStrokeLineCap
            mStrokeLineJoin = copy.mStrokeLineJoin
            mStrokeMiterlimit = copy.mStrokeMiterlimit
        }

        override fun canApplyTheme(): Boolean {
            return mThemeAttrs != null
        }

        override fun applyTheme(t: Resources.Theme?) {
        }

        /**
         * Maps an integer to the FillType with that ordinal. Any other value, including the -1
         * read when fillType is absent, gives defValue.
         */
        private fun getFillType(fillType: Int, defValue: Path.FillType): Path.FillType {
            return when (fillType) {
                Path.FillType.WINDING.ordinal -> Path.FillType.WINDING
                Path.FillType.EVEN_ODD.ordinal -> Path.FillType.EVEN_ODD
                Path.FillType.INVERSE_WINDING.ordinal -> Path.FillType.INVERSE_WINDING
                Path.FillType.INVERSE_EVEN_ODD.ordinal -> Path.FillType.INVERSE_EVEN_ODD
                else -> defValue
            }
        }

        private fun getStrokeLineCap(id: Int, defValue: Paint.Cap?): Paint.Cap? {
            return when (id) {
                LINECAP_BUTT -> Paint.Cap.BUTT
                LINECAP_ROUND -> Paint.Cap.ROUND
                LINECAP_SQUARE -> Paint.Cap.SQUARE
                else -> defValue
            }
        }

        private fun getStrokeLineJoin(id: Int, defValue: Paint.Join?): Paint.Join? {
            return when (id) {
                LINEJOIN_MITER -> Paint.Join.MITER
                LINEJOIN_ROUND -> Paint.Join.ROUND
                LINEJOIN_BEVEL -> Paint.Join.BEVEL
                else -> defValue
            }
        }

        private fun updateStateFromTypedArray(a: TypedArray, parser: XmlPullParser) {
            mThemeAttrs = null

            // no attributes, return
            if (!TypedArrayUtils.hasAttribute(parser, "pathData")) return

            // Reached only when pathData is present. A path without it keeps every default and
            // draws nothing.
            a.getString(0)?.let { pathName = it }

            a.getString(2)?.let {
                // The path string is parsed once at inflation. Drawing converts the stored nodes
                // on each render.
                mNodes = PathParser.createNodesFromPathData(it)
            }

            try {
                // If reading a plain color throws, the value is read again as a complex color such
                // as a gradient. fillColor then stays transparent, so drawPath takes the shader
                // branch.
                fillColor = TypedArrayUtils.getNamedColor(a, parser, "fillColor", 1, fillColor)
            } catch (e: Exception) {
                mComplexColor = TypedArrayUtils.getNamedComplexColor(a, parser, null, "fillColor", 1, 0)
            }

            mFillType = getFillType(
                TypedArrayUtils.getNamedInt(
                    a, parser, "fillType", 13,
                    -1
                ),
                Path.FillType.WINDING
            )

            fillAlpha = TypedArrayUtils.getNamedFloat(
                a, parser, "fillAlpha",
                12, fillAlpha
            )

            // An absent strokeLineCap reads as -1, which getStrokeLineCap treats as unknown, so
            // the current cap is kept.
            mStrokeLineCap = getStrokeLineCap(
                TypedArrayUtils.getNamedInt(
                    a, parser, "strokeLineCap",
                    8,
                    -1
                ),
                mStrokeLineCap
            )

            mStrokeLineJoin = getStrokeLineJoin(
                TypedArrayUtils.getNamedInt(
                    a, parser, "strokeLineJoin",
                    9,
                    -1
                ),
                mStrokeLineJoin
            )

            mStrokeMiterlimit = TypedArrayUtils.getNamedFloat(
                a, parser, "strokeMiterLimit",
                10,
                mStrokeMiterlimit
            )

            strokeColor = TypedArrayUtils.getNamedColor(
                a, parser, "strokeColor",
                3, strokeColor
            )

            strokeAlpha = TypedArrayUtils.getNamedFloat(
                a, parser, "strokeAlpha",
                11, strokeAlpha
            )

            strokeWidth = TypedArrayUtils.getNamedFloat(
                a, parser, "strokeWidth",
                4, strokeWidth
            )

            // Each trim value defaults to its current value, so a path without trim attributes
            // keeps 0, 1 and 0.
            trimPathEnd = TypedArrayUtils.getNamedFloat(
                a, parser, "trimPathEnd",
                6, trimPathEnd
            )

            trimPathOffset = TypedArrayUtils.getNamedFloat(
                a, parser, "trimPathOffset",
                7, trimPathOffset
            )

            trimPathStart = TypedArrayUtils.getNamedFloat(
                a, parser, "trimPathStart",
                5, trimPathStart
            )
        }

        fun inflate(
            r: Resources, attrs: AttributeSet,
            theme: Resources.Theme?, parser: XmlPullParser
        ) {
            // The typed array is recycled as soon as the values have been copied into fields.
            val a = VectorDrawableCommon.obtainAttributes(r, theme, attrs, AndroidResources.styleable_VectorDrawablePath)
            updateStateFromTypedArray(a, parser)
            a.recycle()
        }
    }


    private class VClipPath : VPath {

        constructor() : super()

        constructor(copy: VClipPath) : super(copy)

        /**
         * Clip paths read only their name and path data. Fill and stroke attributes do not apply
         * to them.
         */
        private fun updateStateFromTypedArray(a: TypedArray) {
            a.getString(0)?.let {
                pathName = it
            }

            a.getString(1)?.let {
                mNodes = PathParser.createNodesFromPathData(it)
            }
        }

        /**
         * Constructs and initializes a clip path from the attributes in the
         * resources.
         */
        fun inflate(r: Resources, attrs: AttributeSet, theme: Resources.Theme?, parser: XmlPullParser) {
            // Without pathData nothing is read, and the clip path stays unnamed with no nodes.
            if (!TypedArrayUtils.hasAttribute(parser, "pathData")) return
            val a = VectorDrawableCommon.obtainAttributes(r, theme, attrs, AndroidResources.styleable_VectorDrawableClipPath)
            updateStateFromTypedArray(a)
            a.recycle()
        }

        override fun isClipPath(): Boolean {
            return true
        }
    }

    class VGroup {
        /**
         * The product of all ancestors' local matrices and this group's own, recomputed on each
         * draw traversal.
         */
        val mStackedMatrix = Matrix()
        /**
         * Holds VGroup, VFullPath and VClipPath objects in XML order.
         */
        val mChildren = ArrayList<Any>()
        var mChangingConfigurations = 0

        // Rebuilt from the transformation values whenever one of them changes.
        val localMatrix = Matrix()

        private var mThemeAttrs: IntArray? = null
        var groupName: String? = null
            private set

        /**
         * Backing value for rotation. Writing it directly does not rebuild localMatrix, unlike the
         * rotation setter.
         */
        var mRotate: Float = 0f

        var rotation: Float
            get() = mRotate
            set(value) {
                if (value != mRotate) {
                    mRotate = value
                    updateLocalMatrix()
                }
            }

        /**
         * Each transform setter rebuilds localMatrix only when the value actually changes.
         */
        var pivotX: Float = 0f
            set(value) {
                if (value != field) {
                    field = value
                    updateLocalMatrix()
                }
            }

        var pivotY: Float = 0f
            set(value) {
                if (value != field) {
                    field = value
                    updateLocalMatrix()
                }
            }

        var scaleX: Float = 1f
            set(value) {
                if (value != field) {
                    field = value
                    updateLocalMatrix()
                }
            }

        var scaleY: Float = 1f
            set(value) {
                if (value != field) {
                    field = value
                    updateLocalMatrix()
                }
            }

        var translateX: Float = 0f
            set(value) {
                if (value != field) {
                    field = value
                    updateLocalMatrix()
                }
            }

        var translateY: Float = 0f
            set(value) {
                if (value != field) {
                    field = value
                    updateLocalMatrix()
                }
            }

        /**
         * Deep-copies the subtree and registers every named group and path in the given map. The
         * new map therefore points at the copied nodes, never at the originals.
         */
        constructor(copy: VGroup, targetsMap: ArrayMap<String?, Any?>) {
            // These setters may rebuild localMatrix several times. The later localMatrix.set from
            // the source makes the end result match it in any case.
            rotation = copy.rotation
            pivotX = copy.pivotX
            pivotY = copy.pivotY
            scaleX = copy.scaleX
            scaleY = copy.scaleY
            translateX = copy.translateX
            translateY = copy.translateY
            mThemeAttrs = copy.mThemeAttrs
            groupName = copy.groupName
            mChangingConfigurations = copy.mChangingConfigurations
            this.groupName?.let { targetsMap.put(it, this)}
            localMatrix.set(copy.localMatrix)
            val children = copy.mChildren
            for (i in children.indices) {
                val copyChild = children[i]
                if (copyChild is VGroup) {
                    val copyGroup = copyChild
                    mChildren.add(VGroup(copyGroup, targetsMap))
                } else {
                    val newPath: VPath
                    if (copyChild is VFullPath) {
                        newPath = VFullPath(copyChild)
                    } else if (copyChild is VClipPath) {
                        newPath = VClipPath(copyChild)
                    } else {
                        // Children may only be groups, full paths or clip paths. Any other object
                        // aborts the copy.
                        throw IllegalStateException("Unknown object in the tree!")
                    }
                    mChildren.add(newPath)
                    if (newPath.pathName != null) {
                        targetsMap.put(newPath.pathName, newPath)
                    }
                }
            }
        }

        constructor()

        /**
         * Moves the pivot to the origin, scales, rotates in degrees about the origin, then moves
         * back and translates. Example: pivot (12,12), scale 2 and no rotation or translation
         * leave (12,12) in place and map (13,12) to (14,12).
         */
        private fun updateLocalMatrix() {
            localMatrix.reset()
            localMatrix.postTranslate(-pivotX, -pivotY)
            localMatrix.postScale(scaleX, scaleY)
            localMatrix.postRotate(rotation, 0F, 0F)
            localMatrix.postTranslate(translateX + pivotX, translateY + pivotY)
        }

        private fun updateStateFromTypedArray(a: TypedArray, parser: XmlPullParser) {
            // No theme attributes are recorded, so canApplyTheme-style checks on groups find none.
            mThemeAttrs = null

            rotation = TypedArrayUtils.getNamedFloat(
                a, parser, "rotation",
                5,
                rotation
            )

            // The pivots are read by index only, without the attribute-name check that the other
            // transform values use.
            pivotX = a.getFloat(1, pivotX)
            pivotY = a.getFloat(2, pivotY)

            scaleX = TypedArrayUtils.getNamedFloat(
                a, parser, "scaleX",
                3, scaleX
            )

            scaleY = TypedArrayUtils.getNamedFloat(
                a, parser, "scaleY",
                4, scaleY
            )

            translateX = TypedArrayUtils.getNamedFloat(
                a, parser, "translateX",
                6,
                translateX
            )

            translateY = TypedArrayUtils.getNamedFloat(
                a, parser, "translateY",
                7,
                translateY
            )

            a.getString(0)?.let {
                groupName = it
            }
            // The setters above rebuild the matrix only on change. This call makes it current even
            // when every value equals its default.
            updateLocalMatrix()
        }

        fun inflate(res: Resources, attrs: AttributeSet, theme: Resources.Theme?, parser: XmlPullParser) {
            val a = VectorDrawableCommon.obtainAttributes(res, theme, attrs, AndroidResources.styleable_VectorDrawableGroup)
            updateStateFromTypedArray(a, parser)
            a.recycle()
        }
    }

    private class VectorDrawableCompatState : Drawable.ConstantState {

        /**
         * Tint settings live in the shared state, so every drawable built from this state sees the
         * same tint until one of them mutates.
         */
        var mTint: ColorStateList? = null
        var mTintMode: PorterDuff.Mode? = DEFAULT_TINT_MODE
        var mAutoMirrored = false
        var mVPathRenderer: VPathRenderer? = null
        var mChangingConfigurations = 0

        // Fields for cached bitmap.
        var mCachedBitmap: Bitmap? = null
        /**
         * Snapshot of the inputs used for the last render. canReuseCache compares it against the
         * live values to decide whether the bitmap is stale.
         */
        var mCachedTint: ColorStateList? = null
        var mCachedTintMode: PorterDuff.Mode? = null
        var mCachedRootAlpha = 0
        var mCachedAutoMirrored = false
        /**
         * Set when the tree is reinflated or the bitmap is reallocated, and cleared by
         * updateCacheStates.
         */
        var mCacheDirty = false

        var mTempPaint: Paint? = null
        var mCachedThemeAttrs = IntArray(0)

        /**
         * Copies the renderer deeply, including its paints, but not the cached bitmap. The tint
         * list and mode are shared references. A null copy leaves the renderer null.
         */
        constructor(copy: VectorDrawableCompatState?) {
            copy?.let {
                mChangingConfigurations = copy.mChangingConfigurations
                mVPathRenderer = VPathRenderer(copy.mVPathRenderer!!)
                // The fill and stroke paints are copied so the two states never change each
                // other's paint settings.
                if (copy.mVPathRenderer!!.mFillPaint != null) {
                    mVPathRenderer!!.mFillPaint = Paint(copy.mVPathRenderer!!.mFillPaint)
                }
                if (copy.mVPathRenderer!!.mStrokePaint != null) {
                    mVPathRenderer!!.mStrokePaint = Paint(copy.mVPathRenderer!!.mStrokePaint)
                }
                mTint = copy.mTint
                mTintMode = copy.mTintMode
                mAutoMirrored = copy.mAutoMirrored
            }
        }

        constructor() {
            // A fresh state has an empty renderer and the default SRC_IN tint mode with no tint.
            mVPathRenderer = VPathRenderer()
        }

        override fun newDrawable(): Drawable {
            // Both variants give the new drawable this same state object and ignore the resources
            // argument. The state stays shared until mutate.
            return VectorDrawableCompat(this)
        }

        override fun newDrawable(res: Resources?): Drawable {
            return VectorDrawableCompat(this)
        }

        override fun getChangingConfigurations(): Int {
            return mChangingConfigurations
        }

        /**
         * Tint and mode are compared by identity, so a new but equal tint list forces a re-render.
         */
        fun canReuseCache(): Boolean {
            return (!mCacheDirty
                    && mCachedTint === mTint
                    && mCachedTintMode === mTintMode
                    && mCachedAutoMirrored == mAutoMirrored
                    && mCachedRootAlpha == mVPathRenderer!!.rootAlpha)
        }

        /**
         * Requires an existing bitmap. createCachedBitmapIfNeeded checks for null before calling
         * this.
         */
        fun canReuseBitmap(width: Int, height: Int): Boolean {
            return width == mCachedBitmap!!.width && height == mCachedBitmap!!.height
        }

        fun createCachedBitmapIfNeeded(width: Int, height: Int) {
            // A missing bitmap or a size change allocates a new ARGB_8888 bitmap. An unchanged
            // size keeps the old pixels for reuse.
            if (mCachedBitmap == null || !canReuseBitmap(width, height)) {
                mCachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                mCacheDirty = true
            }
        }

        /**
         * A null source rect draws the whole bitmap scaled into originalBounds.
         */
        fun drawCachedBitmapWithRootAlpha(canvas: Canvas, filter: ColorFilter?, originalBounds: Rect?) {
            val p = getPaint(filter)
            canvas.drawBitmap(mCachedBitmap!!, null, originalBounds!!, p)
        }

        fun hasTranslucentRoot(): Boolean {
            // Root alpha below 255 needs a paint to apply it.
            return mVPathRenderer!!.rootAlpha < 255
        }

        /**
         * A null result draws the bitmap unfiltered and at full alpha. Otherwise one reused paint
         * gets bitmap filtering on, plus the root alpha and the given filter on each call.
         */
        fun getPaint(filter: ColorFilter?): Paint? {
            if (!hasTranslucentRoot() && filter == null) {
                // Fast path: the bitmap is opaque and there is no active color filter.
                return null
            }
            if (mTempPaint == null) {
                mTempPaint = Paint()
                mTempPaint!!.setFilterBitmap(true)
            }
            mTempPaint!!.setAlpha(mVPathRenderer!!.rootAlpha)
            mTempPaint!!.setColorFilter(filter)
            return mTempPaint
        }

        fun updateCachedBitmap(width: Int, height: Int) {
            // Clears to transparent first, because paths paint only where they cover. The tree is
            // drawn with no filter, since filters are applied when the bitmap is composited.
            mCachedBitmap!!.eraseColor(Color.TRANSPARENT)
            val tmpCanvas = Canvas(mCachedBitmap!!)
            mVPathRenderer!!.draw(tmpCanvas, width, height, null)
        }

        fun updateCacheStates() {
            // Use shallow copy here and shallow comparison in canReuseCache().
            mCachedTint = mTint
            // After this, canReuseCache returns true until one of the snapshotted values changes
            // or the bitmap is reallocated.
            mCachedTintMode = mTintMode
            mCachedRootAlpha = mVPathRenderer!!.rootAlpha
            mCachedAutoMirrored = mAutoMirrored
            mCacheDirty = false
        }
    }

    /**
     * Constant state for delegate mode. Each newDrawable wraps a new platform VectorDrawable, made
     * from the delegate's state, in a new VectorDrawableCompat.
     */
    private class VectorDrawableDelegateState(private val mDelegateState: Drawable.ConstantState?) :
        Drawable.ConstantState() {
        override fun newDrawable(): Drawable {
            // The wrapper also gets its own default state, but only its delegate carries the
            // content.
            val drawableCompat = VectorDrawableCompat()
            drawableCompat.mDelegateDrawable = mDelegateState!!.newDrawable() as VectorDrawable
            return drawableCompat
        }

        override fun newDrawable(res: Resources?): Drawable {
            val drawableCompat = VectorDrawableCompat()
            drawableCompat.mDelegateDrawable = mDelegateState!!.newDrawable(res) as VectorDrawable
            return drawableCompat
        }

        override fun newDrawable(res: Resources?, theme: Resources.Theme?): Drawable {
            val drawableCompat = VectorDrawableCompat()
            drawableCompat.mDelegateDrawable =
                mDelegateState!!.newDrawable(res, theme) as VectorDrawable
            return drawableCompat
        }

        override fun canApplyTheme(): Boolean {
            return mDelegateState!!.canApplyTheme()
        }

        override fun getChangingConfigurations(): Int {
            return mDelegateState!!.changingConfigurations
        }
    }

    /**
     * Owns the group tree, the lookup map, the intrinsic size, the viewport and the root alpha,
     * and renders the tree into a canvas of a given pixel size.
     */
    private class VPathRenderer {
        companion object {
            /**
             * Starting matrix for the root group. It is shared by every renderer and only read.
             */
            private val IDENTITY_MATRIX = Matrix()

            /**
             * 2D cross product. Its magnitude is the area of the parallelogram the two vectors
             * span: (2,0) and (0,3) give 6.
             */
            private fun cross(v1x: Float, v1y: Float, v2x: Float, v2y: Float): Float {
                return v1x * v2y - v1y * v2x
            }
        }

        /**
         * Scratch paths reused for every path drawn. mPath holds the untransformed, possibly
         * trimmed geometry, and mRenderPath the transformed result.
         */
        private val mPath: Path
        private val mRenderPath: Path
        private val mFinalPathMatrix = Matrix()
        var mFillPaint: Paint? = null
        var mStrokePaint: Paint? = null
        val mRootGroup: VGroup
        val mVGTargetsMap = ArrayMap<String?, Any?>()
        var mBaseWidth = 0.0f
        var mBaseHeight = 0.0f
        var mViewportWidth = 0.0f
        var mViewportHeight = 0.0f
        private var mPathMeasure: PathMeasure? = null
        private var mChangingConfigurations = 0
        /**
         * Integer root alpha, where 255 means opaque. The alpha property exposes it as a fraction.
         */
        var rootAlpha = 0xFF
        var mRootName: String? = null

        var alpha: Float
            get() = rootAlpha / 255.0f
            set(alpha) {
                // Truncated: 0.8 gives 204, and 0.5 gives 127.
                rootAlpha = (alpha * 255).toInt()
            }

        constructor() {
            mRootGroup = VGroup()
            mPath = Path()
            mRenderPath = Path()
        }

        constructor(copy: VPathRenderer) {
            // The tree copy fills this renderer's map as it goes. The root name is added
            // afterwards and points at this new renderer, not the source.
            mRootGroup = VGroup(copy.mRootGroup, mVGTargetsMap)
            // Scratch paths are copied too, though each draw resets them before use.
            mPath = Path(copy.mPath)
            mRenderPath = Path(copy.mRenderPath)
            mBaseWidth = copy.mBaseWidth
            mBaseHeight = copy.mBaseHeight
            mViewportWidth = copy.mViewportWidth
            mViewportHeight = copy.mViewportHeight
            mChangingConfigurations = copy.mChangingConfigurations
            rootAlpha = copy.rootAlpha
            mRootName = copy.mRootName
            if (copy.mRootName != null) {
                mVGTargetsMap.put(copy.mRootName, this)
            }
        }

        private fun drawGroupTree(
            currentGroup: VGroup, currentMatrix: Matrix,
            canvas: Canvas, w: Int, h: Int, filter: ColorFilter?
        ) {
            // Calculate current group's matrix by preConcat the parent's and
            // and the current one on the top of the stack.
            // Basically the Mfinal = Mviewport * M0 * M1 * M2;
            // Mi the local matrix at level i of the group tree.
            currentGroup.mStackedMatrix.set(currentMatrix)
            // preConcat applies this group's local matrix before the parent's. Child coordinates
            // are mapped through this group first, then through each ancestor.
            currentGroup.mStackedMatrix.preConcat(currentGroup.localMatrix)

            // Save the current clip information, which is local to this group.
            canvas.save()
            // Draw the group tree in the same order as the XML file.
            for (i in currentGroup.mChildren.indices) {
                // Children are drawn in list order, which is XML order, so later siblings paint
                // over earlier ones.
                val child = currentGroup.mChildren[i]
                if (child is VGroup) {
                    val childGroup = child
                    // The recursion passes this group's stacked matrix as the parent matrix.
                    drawGroupTree(childGroup, currentGroup.mStackedMatrix, canvas, w, h, filter)
                } else if (child is VPath) {
                    drawPath(currentGroup, child, canvas, w, h, filter)
                }
            }
            // Undoes any clip paths applied inside this group. A clip therefore affects only the
            // siblings after it in the same group and their descendants.
            canvas.restore()
        }

        private fun drawPath(
            currentGroup: VGroup, currentPath: VPath, canvas: Canvas,
            w: Int, h: Int, filter: ColorFilter?
        ) {
            // Scale from viewport to pixels on each axis. Example: a 24x24 viewport drawn into
            // 48x96 gives scaleX 2, scaleY 4 and minScale 2.
            val scaleX = w / mViewportWidth
            val scaleY = h / mViewportHeight
            val minScale = min(scaleX, scaleY)
            val groupStackedMatrix = currentGroup.mStackedMatrix
            // Group transforms work in viewport units, and the postScale then maps viewport units
            // to bitmap pixels.
            mFinalPathMatrix.set(groupStackedMatrix)
            mFinalPathMatrix.postScale(scaleX, scaleY)

            // Get the square scale of the matrix. It'll be used to calculate the scale factor
            // for stroke width.
            val matrixScale = getMatrixScale(groupStackedMatrix)

            // Nothing is drawn when the scale is zero.
            if (matrixScale == 0f) return

            // Converts the stored nodes into the shared scratch path in viewport coordinates.
            currentPath.toPath(mPath)
            val path = mPath

            mRenderPath.reset()
            // A clip path intersects the canvas clip, and that clip stays in effect until the
            // group's restore.
            if (currentPath.isClipPath()) {
                mRenderPath.addPath(path, mFinalPathMatrix)
                canvas.clipPath(mRenderPath)
            } else {
                // Every path that is not a clip path is expected to be a full path here.
                currentPath as VFullPath
                // Trimming runs only when start or end differs from its default. An offset alone,
                // with start 0 and end 1, changes nothing.
                if (currentPath.trimPathStart != 0f
                    || currentPath.trimPathEnd != 1f
                ) {
                    // Example: start 0.25, end 0.75 and offset 0.5 give start 0.75 and end 0.25
                    // (1.25 % 1), so the wrapped branch below is taken.
                    var start =
                        (currentPath.trimPathStart + currentPath.trimPathOffset) % 1f
                    var end = (currentPath.trimPathEnd + currentPath.trimPathOffset) % 1f
                    if (mPathMeasure == null) {
                        mPathMeasure = PathMeasure()
                    }
                    // With forceClosed false, the length covers the path as drawn, without an
                    // added closing segment.
                    mPathMeasure!!.setPath(mPath, false)
                    val len = mPathMeasure!!.getLength()
                    start *= len
                    end *= len
                    // path is mPath, so the original geometry is discarded and replaced by the
                    // extracted segments.
                    path.reset()
                    // When start > end, the trim wraps past the end: it takes start to length,
                    // then 0 to end. End 1 with no offset becomes 0 here, so this gives start to
                    // length plus an empty segment.
                    if (start > end) {
                        mPathMeasure!!.getSegment(start, len, path, true)
                        mPathMeasure!!.getSegment(0F, end, path, true)
                    } else {
                        mPathMeasure!!.getSegment(start, end, path, true)
                    }
                    path.rLineTo(0F, 0F)
                }
                mRenderPath.addPath(path, mFinalPathMatrix)

                // The fill type is set on the transformed path, since that is the path actually
                // drawn.
                mRenderPath.fillType = currentPath.mFillType
                // A solid fill wins. The complex-color shader branch runs only when fillColor is
                // transparent.
                if (currentPath.fillColor != Color.TRANSPARENT) {
                    if (mFillPaint == null) {
                        mFillPaint = Paint()
                        mFillPaint!!.setStyle(Paint.Style.FILL)
                        mFillPaint!!.setAntiAlias(true)
                    }
                    val fillPaint = mFillPaint!!
                    // Clears any shader left on the shared paint by an earlier path.
                    fillPaint.shader = null
                    // Fill alpha multiplies the color's own alpha: 0xFF00FF00 with fillAlpha 0.5
                    // becomes 0x7F00FF00.
                    fillPaint.setColor(applyAlpha(currentPath.fillColor, currentPath.fillAlpha))
                    fillPaint.setColorFilter(filter)
                    canvas.drawPath(mRenderPath, fillPaint)
                } else if (currentPath.mComplexColor != null) {
                    // Reuses the fill paint after a reset, which drops every earlier setting, so
                    // style and anti-aliasing are set again. If no fill paint exists yet, a
                    // temporary paint is used and not stored.
                    var paint = mFillPaint
                    if (paint != null) {
                        paint.reset()
                    } else {
                        paint = Paint()
                    }
                    paint.style = Paint.Style.FILL
                    paint.isAntiAlias = true

                    // Scale the shader to the viewport.
                    val shader: Shader?
                    val complexColor = currentPath.mComplexColor!!
                    shader = complexColor.shader
                    // The shader's coordinates are in viewport units. Scaling its local matrix by
                    // the viewport-to-pixel factors lines it up with the path, whose points
                    // already include that scale.
                    if (shader != null) {
                        val matrix = Matrix()
                        matrix.setScale(scaleX, scaleY)
                        shader.setLocalMatrix(matrix)
                    }
                    paint.shader = shader
                    // Fill alpha becomes the paint alpha, truncated, so 0.5 gives 127.
                    paint.alpha = (currentPath.fillAlpha * 255).toInt()
                    canvas.drawPath(mRenderPath, paint)
                }
                // The stroke is drawn after the fill, over the same transformed path.
                if (currentPath.strokeColor != Color.TRANSPARENT) {
                    if (mStrokePaint == null) {
                        mStrokePaint = Paint()
                        mStrokePaint!!.setStyle(Paint.Style.STROKE)
                        mStrokePaint!!.setAntiAlias(true)
                    }

                    val strokePaint = mStrokePaint

                    // A null join or cap leaves whatever the shared stroke paint kept from an
                    // earlier path.
                    currentPath.mStrokeLineJoin?.let { strokePaint!!.setStrokeJoin(it) }
                    currentPath.mStrokeLineCap?.let { strokePaint!!.setStrokeCap(it) }

                    strokePaint!!.setStrokeMiter(currentPath.mStrokeMiterlimit)
                    strokePaint.color = applyAlpha(currentPath.strokeColor, currentPath.strokeAlpha)
                    strokePaint.colorFilter = filter
                    // Stroke width scales by the smaller viewport factor and by the group
                    // transform's scale. Example: width 2, minScale 2 and a group scale of 1.5
                    // give a 6-pixel stroke.
                    val finalStrokeScale = minScale * matrixScale
                    strokePaint.strokeWidth = currentPath.strokeWidth * finalStrokeScale
                    canvas.drawPath(mRenderPath, strokePaint)
                }
            }
        }

        private fun getMatrixScale(groupStackedMatrix: Matrix): Float {
            // Given unit vectors A = (0, 1) and B = (1, 0).
            // After matrix mapping, we got A' and B'. Let theta = the angle b/t A' and B'.
            // Therefore, the final scale we want is min(|A'| * sin(theta), |B'| * sin(theta)),
            // which is (|A'| * |B'| * sin(theta)) / max (|A'|, |B'|);
            // If  max (|A'|, |B'|) = 0, that means either x or y has a scale of 0.
            //
            // For non-skew case, which is most of the cases, matrix scale is computing exactly the
            // scale on x and y axis, and take the minimal of these two.
            // For skew case, an unit square will mapped to a parallelogram. And this function will
            // return the minimal height of the 2 bases.
            val unitVectors = floatArrayOf(0f, 1f, 1f, 0f)
            // Example: a uniform 2x scale maps (0,1) to (0,2) and (1,0) to (2,0). The cross
            // product is 4 and the longer length is 2, giving 2. A scale of (2,3) gives 6 / 3 = 2,
            // the smaller axis.
            groupStackedMatrix.mapVectors(unitVectors)
            // Slots 0 and 1 hold the mapped (0,1) vector, and slots 2 and 3 the mapped (1,0)
            // vector, so the names do not follow the axes.
            val scaleX = hypot(unitVectors[0], unitVectors[1])
            val scaleY = hypot(unitVectors[2], unitVectors[3])
            val crossProduct = cross(unitVectors[0], unitVectors[1], unitVectors[2], unitVectors[3])
            val maxScale = max(scaleX, scaleY)

            var matrixScale = 0f
            // A matrix that maps both vectors to zero length gives 0, which drawPath treats as
            // nothing to draw.
            if (maxScale > 0) {
                matrixScale = abs(crossProduct) / maxScale
            }
            return matrixScale
        }

        /**
         * Renders at w by h pixels without applying root alpha, which the caller applies when
         * compositing the result.
         */
        fun draw(canvas: Canvas, w: Int, h: Int, colorFilter: ColorFilter?) {
            // Traverse the tree in pre-order and draw.
            drawGroupTree(mRootGroup, IDENTITY_MATRIX, canvas, w, h, colorFilter)
        }
    }

}
