package com.welnolin.idcheckio.sdk.service.view.maskview.quad

import android.content.Context
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import com.welnolin.idcheckio.sdk.bean.Quad
import com.welnolin.idcheckio.sdk.utils.extension.exhaustive

internal interface QuadDisplay {
    val quadDisplayType: QuadDisplayType
    /**
     * If false, only the corners of the quad are drawn.
     * If true, the corners of the quad are connected by lines.
     */
    val useCompleteLines: Boolean

    /**
     * The shown implementations add to the given path without resetting it, so the caller must
     * clear it between draws.
     */
    fun getPathToDraw(path: Path, quad: Quad, completeLinesOverride: Boolean? = null)
    /**
     * A non-null override takes precedence, and null falls back to the instance setting.
     */
    fun determineUseCompleteLine(useCompleteLines: Boolean, completeLinesOverride: Boolean?) =
        completeLinesOverride ?: useCompleteLines

    /**
     * Initialize the quad view for rendering.
     *
     * This function prepares the view for rendering by passing in the relevant view information.
     *
     * @param view The view that should be rendered and manipulated by the quad.
     */
    fun initialize(view: View) {}

    fun modifyQuadPaint(paint: Paint) {}

    companion object {
        fun build(context: Context, quadDisplayType: QuadDisplayType) =
            when (quadDisplayType) {
                QuadDisplayType.SIMPLE_QUAD -> SimpleQuadDisplay()
                QuadDisplayType.CROP_QUAD -> CropQuadDisplay(context, false)
                QuadDisplayType.COMPLETE_CROP_QUAD -> CropQuadDisplay(context, true)
                // Both face types build the same class, whose quadDisplayType reports FACE_TARGET
                // even when it is built for COMPLETE_FACE_MASK.
                QuadDisplayType.COMPLETE_FACE_MASK -> FaceTargetDisplay()
                QuadDisplayType.FACE_TARGET -> FaceTargetDisplay()
                QuadDisplayType.PROGRESS_QUAD -> ProgressQuadDisplay(context)
            }.exhaustive
    }
}
