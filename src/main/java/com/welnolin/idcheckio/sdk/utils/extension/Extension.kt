package com.welnolin.idcheckio.sdk.utils.extension

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.annotation.RestrictTo
import androidx.annotation.TransitionRes
import androidx.annotation.VisibleForTesting
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionInflater
import androidx.transition.TransitionManager

import com.welnolin.idcheckio.ips.common.BaseFragment
import com.welnolin.idcheckio.ips.common.BaseViewModel
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.mvi.Action
import com.welnolin.idcheckio.sdk.service.view.mvi.State
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.lottie.LottieAnimationView

import java.io.Serializable

import kotlin.math.roundToInt

/**
 * Identity function. Wrapping a when in it makes the when an expression, so the compiler requires
 * every branch to be covered.
 */
@VisibleForTesting
internal val <T> T.exhaustive: T get() = this

/**
 * Get a Serializable from its class and a default value if null, with a version dependent
 * retrieval of Serializable values.
 *
 * @param K The type of the serialized value.
 * @param key The key used to retrieve the serialized value.
 * @param serializedClass The class representing the serialized type.
 * @param defaultValue The default value to use if the serialized value is null.
 * @return The serialized value or the default value if null.
 */
@Suppress("UNCHECKED_CAST")
internal fun <K : Serializable> Bundle.getSerializable(key: String, serializedClass: Class<K>, defaultValue: K): K =
    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // From API 33 the typed overload checks the class.
        this.getSerializable(key, serializedClass)
    } else {
        // Before API 33 the cast to K is unchecked. A stored value of another type does not fail
        // here, only where it is used.
        @Suppress("DEPRECATION")
        this.getSerializable(key) as K?
    }) ?: defaultValue

/**
 * Rotate this bitmap
 *
 * @param degrees The rotation angle in degrees, 90f by default.
 * @return The bitmap rotated
 */
internal fun Bitmap.generateRotatedBitmap(degrees: Float = 90f): Bitmap {
    val rotationMatrix = Matrix().apply {
        postRotate(degrees)
    }

    // The result is a new bitmap. At 90 or 270 degrees width and height swap, so 640x480 becomes
    // 480x640. filter = true smooths angles that are not multiples of 90.
    return Bitmap.createBitmap(this, 0, 0, this.width, this.height, rotationMatrix, true)
}

/**
 * Post a runnable when the animation ends
 *
 * @param handler Handler used to post the runnable
 * @param delay Delay before running, in milliseconds
 * @param runnable Action to run
 */
internal fun LottieAnimationView.doOnEnd(handler: Handler, delay: Long, runnable: Runnable) {
    // The listener is never removed, so every end of the animation posts [runnable] again after
    // [delay] milliseconds.
    this.addAnimatorListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // Nothing to do
        }

        override fun onAnimationEnd(animation: Animator) {
            handler.postDelayed(runnable, delay)
        }

        override fun onAnimationCancel(animation: Animator) {
            // Nothing to do
        }

        override fun onAnimationRepeat(animation: Animator) {
            // Nothing to do
        }
    })
}

/**
 * Set View to be Visible/Invisible depending on [visibility] value.
 * If [default] = false then set view to Invisible
 *
 * @param visibility Value used to set View to Visible or not
 * @param default Visibility if [visibility] is false: set View to Gone if true, Invisible otherwise
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
fun View.setVisibility(visibility: Boolean, default: Boolean = true) {
    // [visibility] takes precedence. true gives VISIBLE. false with [default] true gives GONE.
    // false with [default] false gives INVISIBLE.
    this.visibility = when {
        visibility -> View.VISIBLE
        default -> View.GONE
        else -> View.INVISIBLE
    }
}

/**
 * Begin a delayed transition on this group, inflated from the resource in parameter
 *
 * @param context Context used to inflate the transition
 * @param transition Transition resource
 */
internal fun ViewGroup.applyTransition(context: Context, @TransitionRes transition: Int) {
    // Animates the changes made to this group's children after this call, up to the next layout
    // pass.
    TransitionManager.beginDelayedTransition(this, TransitionInflater.from(context).inflateTransition(transition))
}

/**
 * Set a click listener on the view which dispatches the action to baseFragment
 *
 * @param baseFragment Fragment receiving the action
 * @param action Action to dispatch
 */
internal fun <S : State, A : Action, B : BaseViewModel<S, A>> View.dispatch(baseFragment: BaseFragment<S, A, B>, action: A) {
    // Replaces any click listener already on the view. Every click dispatches the same [action]
    // instance.
    setOnClickListener { baseFragment.dispatch(action) }
}

/**
 * Define which side is constrained to the parent
 *
 * @param start true to constrain start to the parent start
 * @param top true to constrain top to the parent top
 * @param end true to constrain end to the parent end
 * @param bottom true to constrain bottom to the parent bottom
 */
internal fun ConstraintLayout.LayoutParams.parent(start: Boolean = false, top: Boolean = false, end: Boolean = false, bottom: Boolean = false) {
    // Flags only add constraints. A side passed as false keeps whatever constraint it already had.
    if (top) this.topToTop = ConstraintSet.PARENT_ID
    if (bottom) this.bottomToBottom = ConstraintSet.PARENT_ID
    if (start) this.startToStart = ConstraintSet.PARENT_ID
    if (end) this.endToEnd = ConstraintSet.PARENT_ID
}

/**
 * Set all param to the parent
 */
internal fun ConstraintLayout.LayoutParams.allParents() {
    // With all four sides tied to the parent and default bias, a fixed-size view is centred.
    this.topToTop = ConstraintSet.PARENT_ID
    this.bottomToBottom = ConstraintSet.PARENT_ID
    this.startToStart = ConstraintSet.PARENT_ID
    this.endToEnd = ConstraintSet.PARENT_ID
}

internal fun View.applyThemeToCard(theme: CardTheme) {
    setBackgroundColor(theme.foregroundColor)
    // Title and text fall back to this colour, derived from the foreground. A non-null titleColor
    // or textColor overrides it.
    val textColor = ImageUtils.getContrastColor(theme.foregroundColor)

    // Define title color
    findViewById<TextView>(R.id.idcheckio_sdk_tv_card_title)?.setTextColor(theme.titleColor ?: textColor)
    // Each lookup may find nothing in a given layout, and that view is then skipped.
    findViewById<TextView>(R.id.idcheckio_sdk_sv_tv_card_title)?.setTextColor(theme.titleColor ?: textColor)
    // Define text color
    findViewById<TextView>(R.id.idcheckio_sdk_tv_card_content)?.setTextColor(theme.textColor ?: textColor)

    // The background takes [theme.primaryColor] only if it is a GradientDrawable. Text and
    // compound drawables share the colour derived from it.
    findViewById<Button>(R.id.idcheckio_sdk_btn_card)?.let {
        it.setColorToGradientBackground(theme.primaryColor)
        val btnTextColor = ImageUtils.getContrastColor(theme.primaryColor)
        it.setTextColor(btnTextColor)
        it.setDrawableColor(btnTextColor)
    }
    // Here the cast is not optional, so a background other than GradientDrawable throws. The
    // stroke width is rounded to whole pixels, so 1.5 becomes 2.
    findViewById<Button>(R.id.idcheckio_sdk_decline_btn_card)?.let { decline ->
        val strokeWidth = decline.context.resources.getDimension(R.dimen.idcheckio_radio_stroke).roundToInt()
        (decline.background as GradientDrawable).setStroke(strokeWidth, theme.primaryColor)
        decline.setTextColor(theme.primaryColor)
    }
    // Underlined and drawn in the primary colour so it reads as a link.
    findViewById<TextView>(R.id.idcheckio_sdk_small_text)?.let {
        it.setTextColor(theme.primaryColor)
        it.paint.isUnderlineText = true
    }
}
