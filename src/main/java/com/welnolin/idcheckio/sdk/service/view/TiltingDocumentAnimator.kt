/*
 * Fades a view in to partial opacity and rocks it without end around its X or Y axis between two
 * angles, keeping one record per view in a weak map. startAnimation consults canStartAnimation,
 * cancels any earlier rotation, starts the fade and the rotation, and then stores the record.
 * startFadeOutAndEndRotation marks the record as fading and cancels the rotation only once the
 * fade-out ends. stopAnimationNow drops the record and cancels the rotation at once.
 */
package com.welnolin.idcheckio.sdk.service.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.res.Resources
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import java.util.WeakHashMap

/**
 * Utility class that fades a view in and tilts it back and forth around an axis
 */
class TiltingDocumentAnimator {
    // duration of one rotation cycle
    private val cycleDurationMs = 2000L
    // start rotation value point
    private val startDegrees = -45f
    // end rotation value point
    private val endDegrees = 45f
    // transparency
    private val targetAlpha = 0.7f
    // duration of the fade in and fade out
    private val fadesDurationMs = 500L
    // camera distance, multiplied by the screen density
    private val distance = 4000f

    // Stores details for an animation playing on a view.
    data class AnimationData(
        val animationType: AnimationType,
        val rotationAnimator: ObjectAnimator,
        val fadingOut: Boolean
    )

    enum class AnimationType {
        AXIS_Y, AXIS_X
    }

    /**
     * Keys are held weakly, so an entry goes away once its view is garbage collected; each view
     * has at most one record.
     */
    private val viewToAnimationType = WeakHashMap<View, AnimationData>()

    /**
     * True when the view has no record or is recorded on the other axis; asking again for the same
     * axis gives false, even while a fade-out is running.
     */
    fun canStartAnimation(view: View, animationType: AnimationType): Boolean {
        val current = viewToAnimationType[view]
        return (current?.animationType != animationType)
    }

    fun startAnimation(
        resources: Resources,
        view: View,
        animationType: AnimationType
    ) {
        if (!canStartAnimation(view, animationType)) {
            return
        }
        // Switching axis must stop the old rotation, or both animators would keep driving the
        // view.
        viewToAnimationType[view]?.rotationAnimator?.cancel()

        val fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, targetAlpha)
        fadeIn.duration = fadesDurationMs
        fadeIn.start()

        val scale = resources.displayMetrics.density
        // Scaled by screen density, so density 2 gives 8000; a larger distance flattens the
        // perspective of the 3D tilt.
        view.cameraDistance = distance * scale

        val propertyName = when(animationType) {
            AnimationType.AXIS_Y -> "rotationY"
            AnimationType.AXIS_X -> "rotationX"
        }

        val rotationAnimator = ObjectAnimator.ofFloat(
            view,
            propertyName,
            startDegrees,
            endDegrees).also {
                // Each pass runs 2000 ms from -45 to 45 degrees, and REVERSE sends it back, so one
                // full swing takes 4000 ms.
                it.duration = cycleDurationMs
                it.repeatCount = ObjectAnimator.INFINITE
                it.repeatMode = ObjectAnimator.REVERSE
                it.interpolator = AccelerateDecelerateInterpolator()
                it.start()
        }
        // Seeks the started animator to 666 ms (integer division), so the tilt does not begin at
        // the -45 extreme.
        rotationAnimator.currentPlayTime = cycleDurationMs/3

        viewToAnimationType[view] = AnimationData(animationType, rotationAnimator, fadingOut = false)
    }

    fun startFadeOutAndEndRotation(view: View) {
        val current = viewToAnimationType[view]
        if (current == null) {
            return
        }
        if (current.fadingOut) {
            return
        }
        // The flag is set before the fade starts, so a second call returns early instead of
        // stacking fades.
        viewToAnimationType[view] = current.copy(fadingOut = true)

        val fadeOut = ObjectAnimator.ofFloat(view, "alpha", targetAlpha, 0f)
        fadeOut.duration = fadesDurationMs
        fadeOut.start()
        fadeOut.addListener(object: Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // Cancels the animator captured when the fade began, not whatever the map holds by
                // the time the fade ends.
                current.rotationAnimator.cancel()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    fun stopAnimationNow(view: View) {
        val current = viewToAnimationType[view] ?: return
        // With the record removed, canStartAnimation returns true for either axis.
        viewToAnimationType.remove(view)
        current.rotationAnimator.cancel()
    }
}
