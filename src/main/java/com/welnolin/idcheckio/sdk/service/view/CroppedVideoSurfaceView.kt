/*
 * Clips the view's drawing to a fixed circle or a fixed rounded square, chosen by cropType, before
 * the default child dispatch runs. Both clip paths are built once from dimension resources at
 * construction and anchored at the view's top-left corner, so they do not follow later size
 * changes. With cropType NONE the view draws unclipped.
 */
package com.welnolin.idcheckio.sdk.service.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.SurfaceView

import com.welnolin.idcheckio.sdk.R

class CroppedVideoSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    SurfaceView(context, attrs, defStyle) {

    /**
     * Circle whose diameter is idcheckio_video_mask_size, with centre coordinates and radius all
     * half that size; for example, a 200px mask gives centre (100,100) and radius 100, touching
     * the top and left edges.
     */
    private val circlePath: Path = Path().apply {
        addCircle(
            context.resources.getDimensionPixelSize(R.dimen.idcheckio_video_mask_size) / 2f,
            context.resources.getDimensionPixelSize(R.dimen.idcheckio_video_mask_size) / 2f,
            context.resources.getDimensionPixelSize(R.dimen.idcheckio_video_mask_size) / 2f,
            Path.Direction.CW
        )
    }

    private val roundedPath: Path = Path().apply {
        addRoundRect(
            0f,
            0f,
            context.resources.getDimensionPixelSize(R.dimen.idcheckio_banner_view_video).toFloat(),
            context.resources.getDimensionPixelSize(R.dimen.idcheckio_banner_view_video).toFloat(),
            25f,
            25f,
            Path.Direction.CW
        )
    }

    /**
     * Read on each dispatchDraw; assigning it does not request a redraw by itself.
     */
    var cropType: CropType = CropType.NONE

    override fun dispatchDraw(canvas: Canvas) {
        when (cropType) {
            CropType.CIRCLE -> {
                canvas.clipPath(circlePath)
            }
            CropType.ROUNDED -> {
                canvas.clipPath(roundedPath)
            }
            CropType.NONE -> {
            }
        }

        // The clip is set first so that everything super draws stays inside the chosen path.
        super.dispatchDraw(canvas)
    }

    enum class CropType {
        CIRCLE,
        ROUNDED,
        NONE
    }
}
