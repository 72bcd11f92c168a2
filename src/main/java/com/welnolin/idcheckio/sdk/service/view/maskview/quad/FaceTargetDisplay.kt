/*
 * Draws an oval inside the box spanned by the quad's top-left and bottom-right points, and ignores
 * the other two corners and any complete-lines override.
 */
package com.welnolin.idcheckio.sdk.service.view.maskview.quad

import android.graphics.Path
import com.welnolin.idcheckio.sdk.bean.Quad

internal class FaceTargetDisplay : QuadDisplay {
    override val quadDisplayType: QuadDisplayType = QuadDisplayType.FACE_TARGET
    override val useCompleteLines: Boolean = false
    override fun getPathToDraw(path: Path, quad: Quad, completeLinesOverride: Boolean?) {
        val leftTop = quad.leftTop
        val rightBottom = quad.rightBottom

        // The path is not reset, so the oval is added to any contours already in it; with even-odd
        // filling, areas enclosed twice stay empty.
        path.fillType = Path.FillType.EVEN_ODD
        path.addOval(
            leftTop.x.toFloat(), leftTop.y.toFloat(),
            rightBottom.x.toFloat(), rightBottom.y.toFloat(),
            Path.Direction.CW
        )
    }
}
