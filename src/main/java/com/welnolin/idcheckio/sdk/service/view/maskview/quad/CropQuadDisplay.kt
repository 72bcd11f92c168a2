/*
 * Draws a crop frame around the quad through a shared rounded-path generator, with a per-call flag
 * that can switch between a corner-only frame and a fully connected outline.
 */
package com.welnolin.idcheckio.sdk.service.view.maskview.quad

import android.content.Context
import android.graphics.Path
import com.welnolin.idcheckio.sdk.bean.Quad

internal class CropQuadDisplay(context: Context, override val useCompleteLines: Boolean) : QuadDisplay {

    override val quadDisplayType: QuadDisplayType =
        if (useCompleteLines) QuadDisplayType.COMPLETE_CROP_QUAD else QuadDisplayType.CROP_QUAD

    private val pathGenerator = RoundedPathGenerator(context.resources)

    override fun getPathToDraw(path: Path, quad: Quad, completeLinesOverride: Boolean?) {
        // A non-null completeLinesOverride wins over the constructor flag, so passing false to a
        // COMPLETE_CROP_QUAD instance still draws only the corners.
        val useCompleteLines = determineUseCompleteLine(this.useCompleteLines, completeLinesOverride)
        pathGenerator.generatePath(path, quad, useCompleteLines)
    }
}
