/*
 * A one-shot pre-draw listener sizes a crop mask to the bounds of the source image view and scales
 * it to the displayed bitmap. It runs on the first pre-draw after it is registered, when layout
 * has produced real bounds.
 */
package com.welnolin.idcheckio.sdk.service.view

import android.graphics.Bitmap
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.view.maskview.MaskView
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import kotlin.math.min

internal class AdjustCropPreDrawListener(
    private val sourceImageView: ImageView,
    private val source: Bitmap,
    private val cropMaskView: MaskView,
    private val cropLayoutParams: RelativeLayout.LayoutParams
): ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Removed before any work, so the adjustment runs once even though later frames will keep
        // drawing.
        sourceImageView.viewTreeObserver.removeOnPreDrawListener(this)

        val bounds = ImageUtils.getImageBounds(sourceImageView)
        val scaleX = bounds.width() / source.width
        val scaleY = bounds.height() / source.height
        // Example: a 2000x1000 bitmap in 1000x600 bounds gives scaleX 0.5 and scaleY 0.6, and min
        // keeps 0.5 so the mask fits both axes.
        val scale = min(scaleX, scaleY)
        LoggingService.writeLog(TAG, "adjustCrop: source = ${source.width}x${source.height} " +
                "bounds = ${bounds.width()}x${bounds.height()}", EnumLogLevel.DEBUG)
        LoggingService.writeLog(TAG, "adjustCrop: minScale = $scale " +
                "(widthScaleBounds=$scaleX, heightScaleBounds=$scaleY)", EnumLogLevel.DEBUG)
        cropMaskView.setViewScale(scale)

        // Copying the given params keeps their layout rules, while width and height take the
        // bounds truncated to whole pixels.
        cropMaskView.layoutParams = RelativeLayout.LayoutParams(cropLayoutParams).apply {
            width = bounds.width().toInt()
            height = bounds.height().toInt()
        }

        // Returning true lets the current frame draw.
        return true
    }

    companion object {
        private const val TAG = "ViewService"
    }
}
