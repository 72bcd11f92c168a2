/*
 * Outlines the quad as a straight-edged polygon through its four points in clockwise screen order,
 * and ignores both the complete-lines flag and the override.
 */
package com.welnolin.idcheckio.sdk.service.view.maskview.quad

import android.graphics.Path
import com.welnolin.idcheckio.sdk.bean.Quad

internal class SimpleQuadDisplay : QuadDisplay {
    override val quadDisplayType: QuadDisplayType = QuadDisplayType.SIMPLE_QUAD
    override val useCompleteLines = false
    override fun getPathToDraw(path: Path, quad: Quad, completeLinesOverride: Boolean?) {
        quad.apply {
            with(path) {
                fillType = Path.FillType.EVEN_ODD
                moveTo(leftTop.x.toFloat(), leftTop.y.toFloat())
                lineTo(rightTop.x.toFloat(), rightTop.y.toFloat())
                lineTo(rightBottom.x.toFloat(), rightBottom.y.toFloat())
                lineTo(leftBottom.x.toFloat(), leftBottom.y.toFloat())
                // The path ends back at leftTop, so close() adds no visible edge and only joins
                // the last side to the first as one closed contour.
                lineTo(leftTop.x.toFloat(), leftTop.y.toFloat())
                close()
            }
        }
    }
}
