/*
 * Loops an animated vector drawable by starting it again each time it ends.
 */
package com.welnolin.idcheckio.sdk.service.view

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

internal class DotAnimationCallback(private val imageView: ImageView, private val animation: AnimatedVectorDrawableCompat): Animatable2Compat.AnimationCallback() {
    override fun onAnimationEnd(drawable: Drawable?) {
        // The restart is posted to the view's message queue instead of running inside the end
        // callback.
        imageView.post {
            animation.start()
        }
    }
}
