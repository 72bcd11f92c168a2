/*
 * Debug overlay that marks the four corners of a Quad as red points. When drawLine is set, it also
 * joins the corners into a closed outline and labels it with id. When the shared videoStartTs is
 * positive, it prints TimerTs.time minus that start in large text near the bottom-left. Nothing
 * here invalidates the view when quad, id or drawLine change.
 */
package com.welnolin.idcheckio.sdk.service.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

import com.welnolin.idcheckio.sdk.bean.Quad
import com.welnolin.idcheckio.sdk.utils.TimerTs

class DebugQuadView(mContext: Context, var quad: Quad) : View(mContext) {
    var id: String? = null
    val paint = Paint().apply {
        color = Color.RED
        style = Paint.Style.FILL
        isAntiAlias = true
        // Stroke width sets both the size of each drawn point and the thickness of the outline
        // lines.
        strokeWidth = 10f
    }
    var drawLine = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPoint(quad.leftTop.x.toFloat(), quad.leftTop.y.toFloat(), paint)
        canvas.drawPoint(quad.leftBottom.x.toFloat(), quad.leftBottom.y.toFloat(), paint)
        canvas.drawPoint(quad.rightTop.x.toFloat(), quad.rightTop.y.toFloat(), paint)
        canvas.drawPoint(quad.rightBottom.x.toFloat(), quad.rightBottom.y.toFloat(), paint)

        if (drawLine) {
            // The four lines cover the top, left, right and bottom edges, which together close the
            // quadrilateral.
            canvas.drawLine(
                    quad.rightTop.x.toFloat(),
                    quad.rightTop.y.toFloat(),
                    quad.leftTop.x.toFloat(),
                    quad.leftTop.y.toFloat(),
                    paint)

            canvas.drawLine(
                    quad.leftTop.x.toFloat(),
                    quad.leftTop.y.toFloat(),
                    quad.leftBottom.x.toFloat(),
                    quad.leftBottom.y.toFloat(),
                    paint)

            canvas.drawLine(
                    quad.rightBottom.x.toFloat(),
                    quad.rightBottom.y.toFloat(),
                    quad.rightTop.x.toFloat(),
                    quad.rightTop.y.toFloat(),
                    paint)

            canvas.drawLine(
                    quad.leftBottom.x.toFloat(),
                    quad.leftBottom.y.toFloat(),
                    quad.rightBottom.x.toFloat(),
                    quad.rightBottom.y.toFloat(),
                    paint)

            if (id != null) {
                // textSize is reset before each label because the same paint is shared with the
                // timer text below, which enlarges it to 180.
                paint.textSize = 30f
                canvas.drawText(
                        id!!,
                        quad.leftTop.x.toFloat() + 40,
                        quad.leftTop.y.toFloat() + 40,
                        paint)
            }
        }

        // Evaluated on every draw whether or not drawLine is set.
        if (videoStartTs > 0) {
            paint.textSize = 180f
            canvas.drawText((TimerTs.time - videoStartTs).toString(), 100f, canvas.height - 50f, paint)
        }
    }

    companion object {
        /**
         * Shared by all instances; 0 or less hides the timer text. For example, a start of 1000
         * and a current time of 1500 prints 500.
         */
        var videoStartTs: Long = 0
    }
}
