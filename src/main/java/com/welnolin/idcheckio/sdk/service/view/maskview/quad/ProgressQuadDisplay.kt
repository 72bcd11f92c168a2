/*
 * Draws a white rounded-rectangle outline that grows along its perimeter as a progress percentage
 * rises. initialize keeps a weak reference to the view and posts a runnable that reposts itself.
 * Each run steps percent toward targetPercent, invalidates the view and schedules the next run.
 * setPercentToDisplay raises the target, and getPathToDraw cuts the outline at the current
 * percentage of its length.
 */
package com.welnolin.idcheckio.sdk.service.view.maskview.quad

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.view.View
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.Quad
import java.lang.ref.WeakReference
import kotlin.math.min

internal class ProgressQuadDisplay(context: Context) : QuadDisplay {
    private var initialized = false
    override val quadDisplayType: QuadDisplayType = QuadDisplayType.PROGRESS_QUAD
    private lateinit var viewRef: WeakReference<View>
    private val roundedCornerRadius = context.resources.getDimension(R.dimen.idcheckio_cubic_corner_width)
    override val useCompleteLines: Boolean = false
    private var percent = 0f
    private var targetPercent = 0f
    /**
     * This is set once a run has been posted; after that, setPercentToDisplay only moves the
     * target, and the running loop picks it up.
     */
    private var programStarted = false
    /**
     * Each fast tick adds 4 points, so going from 0 to a target of 50 takes 13 ticks of 20 ms,
     * because the last step is clamped.
     */
    private val percentSpeed = 4f
    private val refreshDelayMs = 20L
    private val slowRefreshDelayMs = 400L
    private val fullPath = Path()

    private val manageRefresh = object : Runnable {
        override fun run() {
            // Once the outline is full, the runnable stops reposting itself and the loop ends.
            if (percent >= 100f) {
                return
            }

            var isWaitingTarget = false

            if (percent < targetPercent) {
                percent = min(percent + percentSpeed, targetPercent)
            } else {
                isWaitingTarget = true
            }
            percent = min(percent, 100f)

            // If the view has been collected, nothing is invalidated or posted, so the loop stops.
            viewRef.get()?.run {
                invalidate()
                // if we reached target then program less refresh
                programIncreaseProcessIfNeededAndRefresh(isWaitingTarget)
            }
        }
    }

    private fun programIncreaseProcessIfNeededAndRefresh(isWaitingTarget: Boolean) {
        if (!initialized) {
            return
        }
        viewRef.get()?.run {
            programStarted = true
            // While the loop waits for a higher target, it polls every 400 ms instead of every 20
            // ms.
            postDelayed(manageRefresh, if (isWaitingTarget) slowRefreshDelayMs else refreshDelayMs)
        }
    }

    override fun initialize(view: View) {
        viewRef = WeakReference(view)
        percent = 0f
        initialized = true

        programIncreaseProcessIfNeededAndRefresh(isWaitingTarget = true)
    }

    override fun modifyQuadPaint(paint: Paint) {
        paint.color = Color.WHITE
    }

    override fun getPathToDraw(path: Path, quad: Quad, completeLinesOverride: Boolean?) {
        val leftTop = quad.leftTop
        val rightBottom = quad.rightBottom
        fullPath.reset()
        fullPath.fillType = Path.FillType.EVEN_ODD
        fullPath.addRoundRect(
            leftTop.x.toFloat(), leftTop.y.toFloat(),
            rightBottom.x.toFloat(), rightBottom.y.toFloat(),
            roundedCornerRadius, roundedCornerRadius,
            Path.Direction.CW
        )
        fullPath.close()
        val pathMeasure = PathMeasure()
        pathMeasure.setPath(fullPath, false)
        // This keeps the first percent of the outline's length; at 25 on a 400-pixel perimeter the
        // segment is 100 pixels long.
        pathMeasure.getSegment(0f, ((pathMeasure.length * percent) / 100f), path, true)
    }

    fun setPercentToDisplay(targetPercent: Float) {
        // Targets at or below the current percent are ignored, so the outline never shrinks.
        if (targetPercent <= this.percent) {
            return
        }
        this.targetPercent = targetPercent
        if (!programStarted) {
            programIncreaseProcessIfNeededAndRefresh(isWaitingTarget = false)
        }
    }
}
