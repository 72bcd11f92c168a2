/*
 * Paints a solid colour everywhere except a rounded square at the top-left, and can fill that
 * square with a box background colour. The square's side comes from an XML attribute or from the
 * step view dimension, and init builds both paths once from that size. crop(true) leaves the
 * square unpainted so whatever lies beneath shows through, and crop(false) fills it again.
 * setTheme swaps the outer colour, and both calls request a redraw.
 */
package com.welnolin.idcheckio.sdk.service.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.utils.getCompatColor

class CroppedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    /**
     * Read once, in init, to colour paintOutside; after construction the outer colour changes only
     * through setTheme.
     */
    var foregroundColor = context.getCompatColor(R.color.idcheckio_sdk_background_color)

    private val paintInside: Paint
    private var paintOutside: Paint
    private val roundedPath: Path
    private var shouldCrop: Boolean = false
    private val outsidePath: Path

    init {
        val stepViewSize: Int =
            context.resources.getDimensionPixelSize(R.dimen.idcheckio_step_view_video)

        // Without XML attributes, or when the attribute is absent, the side falls back to
        // idcheckio_step_view_video.
        val boxContentSize = if (attrs != null) {
            val typeArrayFromXML =
                context.obtainStyledAttributes(attrs,
                    R.styleable.CroppedView)
            val contentSize =
                typeArrayFromXML.getDimensionPixelSize(R.styleable.RadioView_radio_view_content,
                    stepViewSize)
            // The typed array is recycled once the value is read, before the paths use it.
            typeArrayFromXML.recycle()
            contentSize
        } else {
            stepViewSize
        }
        val size = boxContentSize.toFloat()
        roundedPath = Path().also { addRoundRect(it, size) }
        outsidePath = Path().also {
            addRoundRect(it, size)
            // Inverse fill paints the area outside the single rounded contour, so this path forms
            // the frame around the box.
            it.fillType = Path.FillType.INVERSE_EVEN_ODD
        }

        paintInside = Paint().apply {
            color = context.getCompatColor(R.color.idcheckio_sdk_box_background)
            style = Paint.Style.FILL
        }

        paintOutside = Paint().apply {
            color = foregroundColor
            style = Paint.Style.FILL
        }
    }

    private fun addRoundRect(path: Path, size: Float) {
        path.addRoundRect(0f, 0f, size, size, 25f, 25f, Path.Direction.CW)
    }

    fun crop(shouldCrop: Boolean = true) {
        this.shouldCrop = shouldCrop
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(outsidePath, paintOutside)

        // When cropped, only the frame is painted and the box area stays transparent.
        if (!shouldCrop) {
            canvas.drawPath(roundedPath, paintInside)
        }
    }

    fun setTheme(color: Int) {
        paintOutside = Paint().apply {
            setColor(color)
            style = Paint.Style.FILL
        }
        invalidate()
    }
}
