/*
 * Builds a frame path from a quad. Each corner is a cubic curve between two points inset by a
 * line-width dimension. The side between two corners is either a drawn line or a pen move. When
 * connected is false, only the four corner curves appear and form a corner-bracket frame; when it
 * is true, the sides join them into a full outline.
 */
package com.welnolin.idcheckio.sdk.service.view.maskview.quad

import android.content.res.Resources
import android.graphics.Path
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.Quad

internal class RoundedPathGenerator(private val resources: Resources) {

    /**
     * Drawing a line instead of lifting the pen is the only difference between the complete frame
     * and the corner-only frame.
     */
    private fun Path.goTo(x: Float, y: Float, connected: Boolean) {
        if (connected) {
            lineTo(x, y)
        } else {
            moveTo(x, y)
        }
    }

    fun generatePath(path: Path, quad: Quad, connected: Boolean) {
        val leftTopCorner = quad.leftTop
        val rightTopCorner = quad.rightTop
        val rightBottomCorner = quad.rightBottom
        val leftBottomCorner = quad.leftBottom

        val lineWidth = resources.getDimension(R.dimen.idcheckio_crop_mask_corner_width)

        // Each corner curve runs from a point inset along one side to a point inset along the
        // other; with a top-left of (100, 100) and a line width of 20, the top-left curve goes
        // from (100, 120) to (120, 100).
        val startLeftX = leftTopCorner.x + lineWidth
        val startLeftY = leftTopCorner.y + lineWidth

        val startRightX = rightTopCorner.x - lineWidth
        val startRightY = rightTopCorner.y + lineWidth

        val startBottomRightX = rightBottomCorner.x - lineWidth
        val startBottomRightY = rightBottomCorner.y - lineWidth

        val startBottomLeftX = leftBottomCorner.x + lineWidth
        val startBottomLeftY = leftBottomCorner.y - lineWidth

        val cubicCornerWidth = resources.getDimension(R.dimen.idcheckio_cubic_corner_width)

        with(path) {
            fillType = Path.FillType.EVEN_ODD

            // start on the left side, just below the top left corner
            moveTo(leftTopCorner.x.toFloat(), startLeftY)
            // The control points overshoot the corner by cubicCornerWidth, first above it and then
            // to its left, so the curve bulges out past the corner by an amount set by that
            // dimension.
            cubicTo(
                leftTopCorner.x.toFloat(), leftTopCorner.y.toFloat() - cubicCornerWidth,
                leftTopCorner.x.toFloat() - cubicCornerWidth, leftTopCorner.y.toFloat(),
                startLeftX, leftTopCorner.y.toFloat()
            )

            // top side
            goTo(startRightX, rightTopCorner.y.toFloat(), connected)
            cubicTo(
                rightTopCorner.x.toFloat() + cubicCornerWidth, rightTopCorner.y.toFloat(),
                rightTopCorner.x.toFloat(), rightTopCorner.y.toFloat() - cubicCornerWidth,
                rightTopCorner.x.toFloat(), startRightY
            )

            // right side
            goTo(rightBottomCorner.x.toFloat(), startBottomRightY, connected)
            cubicTo(
                rightBottomCorner.x.toFloat(), rightBottomCorner.y.toFloat() + cubicCornerWidth,
                rightBottomCorner.x.toFloat() + cubicCornerWidth, rightBottomCorner.y.toFloat(),
                startBottomRightX, rightBottomCorner.y.toFloat()
            )

            // bottom side
            goTo(startBottomLeftX, leftBottomCorner.y.toFloat(), connected)
            cubicTo(
                leftBottomCorner.x.toFloat() - cubicCornerWidth, leftBottomCorner.y.toFloat(),
                leftBottomCorner.x.toFloat(), leftBottomCorner.y.toFloat() + cubicCornerWidth,
                leftBottomCorner.x.toFloat(), startBottomLeftY
            )

            // left side
            goTo(leftTopCorner.x.toFloat(), startLeftY, connected)
        }
    }
}
