/*
 * Chooses the drawable for the liveness, selfie, crop and face-challenge masks from a MaskState,
 * and returns null when the mask already shown should stay. The helper keeps flags between calls.
 * The idle liveness mask clears them, the determinate mask starts a timer on the view's handler,
 * and the indeterminate mask marks an upload. When the timer fires after the finite duration, it
 * sets the finished flag. If an upload began in the meantime, it asks the ViewService to render
 * the indeterminate mask, so that mask appears only once the finite animation has ended.
 */
package com.welnolin.idcheckio.sdk.service.view.render

import android.os.Handler
import android.view.View
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.ViewService
import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskType
import com.welnolin.idcheckio.sdk.service.view.mvi.state.copyWithMaskType
import java.lang.ref.WeakReference

internal class LivenessAndCropMaskHelper {

    /// States ///

    /*
     * Finite animation.
     * This one is different because it needs post operations (at the end of the animation) and interactions with the view.
     */
    private var isLivenessUploading = false
    private var isLivenessFiniteAnimationStarted = false
    private var isLivenessFiniteAnimationFinished = false

    /**
     * This flag is public and is not reset in this class: after the first CROP_INDETERMINATE call,
     * every later one returns null so the running crop animation is not restarted.
     */
    var isCropInfiniteAnimationStarted = false


    fun manageMask(viewService: ViewService, view: View?, maskState: MaskState): Int? {
        var stopAnimation = false

        val drawableResId = when (maskState.imageViewMaskType) {
            MaskType.SELFIE_INDETERMINATE -> {
                R.drawable.idcheckio_sdk_liveness_indeterminate_progress
            }
            // Idle clears every liveness flag so the next determinate and indeterminate sequence
            // starts fresh.
            MaskType.LIVENESS_IDLE_FOUR_SLICES -> {
                // Reset finite animation flags
                isLivenessFiniteAnimationStarted = false
                isLivenessFiniteAnimationFinished = false
                isLivenessUploading = false

                R.drawable.idcheckio_sdk_liveness_mask
            }
            MaskType.LIVENESS_DETERMINATE -> {
                // Start finite animation
                isLivenessFiniteAnimationStarted = true
                isLivenessFiniteAnimationFinished = false

                // Cancel any pending callback and schedule a new one.
                view?.handler?.let { handler ->
                    handler.removeCallbacks(waitForFiniteAnimationToFinish)
                    // The runnable is shared, so removing and reinitialising it leaves only the
                    // latest state to be re-rendered.
                    waitForFiniteAnimationToFinish.initialize(viewService, maskState)
                    val duration = view.context.resources.getInteger(R.integer.livenessFiniteDurationMs)
                    handler.postDelayed(waitForFiniteAnimationToFinish, duration.toLong())
                }
                R.drawable.idcheckio_sdk_liveness_determinate_progress
            }
            MaskType.LIVENESS_INDETERMINATE -> {
                if (isLivenessFiniteAnimationStarted || isLivenessFiniteAnimationFinished) {
                    isLivenessUploading = true
                }

                // Example: DETERMINATE then INDETERMINATE before the timer gives uploading true
                // and finished false, so null keeps the finite animation; after the timer, the
                // re-render gives finished true and returns the indeterminate drawable.
                stopAnimation = isLivenessUploading && !isLivenessFiniteAnimationFinished
                R.drawable.idcheckio_sdk_liveness_indeterminate_progress
            }
            MaskType.LIVENESS_FULL -> {
                R.drawable.idcheckio_sdk_liveness_mask_full
            }
            MaskType.CROP_INDETERMINATE -> {
                stopAnimation = isCropInfiniteAnimationStarted
                isCropInfiniteAnimationStarted = true
                R.drawable.idcheckio_sdk_crop_indeterminate_progress
            }
            MaskType.CROP_DETERMINATE -> {
                R.drawable.idcheckio_sdk_crop_determinate_progress
            }
            MaskType.FACE_CHALLENGE_DETERMINATE -> {
                R.drawable.idcheckio_sdk_face_challenge_determinate_progress
            }
        }

        //if animation is stopped, returns null to keep the current mask
        return if (stopAnimation) null else drawableResId
    }


    private val waitForFiniteAnimationToFinish = object : Runnable {
        // The service is held weakly so a pending callback does not keep it alive; if it is gone,
        // run skips the render.
        private lateinit var viewService: WeakReference<ViewService>
        private lateinit var maskState: MaskState

        fun initialize(viewService: ViewService, maskState: MaskState) {
            this.viewService = WeakReference(viewService)
            this.maskState = maskState
        }

        override fun run() {
            // If upload animation is playing, update mask
            isLivenessFiniteAnimationFinished = true
            if (isLivenessUploading) {
                val service = viewService.get()
                service?.render(maskState.copyWithMaskType(MaskType.LIVENESS_INDETERMINATE))
            }
        }
    }
}
