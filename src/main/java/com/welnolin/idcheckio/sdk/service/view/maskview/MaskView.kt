package com.welnolin.idcheckio.sdk.service.view.maskview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.welnolin.idcheckio.sdk.bean.Quad
import com.welnolin.idcheckio.sdk.service.view.maskview.quad.QuadDisplay
import com.welnolin.idcheckio.sdk.service.view.maskview.quad.QuadDisplayType

/**
 * Draws a quad (document crop, progress or face target) over the preview or a picture. Quad
 * points are in source pixels; setViewScale maps them onto this view.
 */
class MaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
        color = Color.WHITE
    }
    private var viewScale = 1f
    private var quadDisplay: QuadDisplay = QuadDisplay.build(context, QuadDisplayType.CROP_QUAD)

    var quad: Quad? = null
        set(value) {
            field = value
            invalidate()
        }

    fun setViewScale(scale: Float) {
        viewScale = scale
        invalidate()
    }

    fun setQuadDisplayType(type: QuadDisplayType) {
        quadDisplay = QuadDisplay.build(context, type)
        quadDisplay.initialize(this)
        invalidate()
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val current = quad ?: return
        path.reset()
        quadDisplay.modifyQuadPaint(paint)
        quadDisplay.getPathToDraw(path, current)
        canvas.save()
        canvas.scale(viewScale, viewScale)
        canvas.drawPath(path, paint)
        canvas.restore()
    }
}
