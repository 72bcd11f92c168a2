/*
 * Shows one step card of a guided flow. The layout is inflated once during construction. setType
 * then fills the title, the optional text and one or more media views (Lottie animation, looping
 * raw-resource video, or image/SVG) from a StepType and two colors. The chosen StepType is kept so
 * that startAnimation can later start the matching media. Call setType before startAnimation, or
 * nothing plays. The video placeholder is cropped once the first video frame renders, and uncrop
 * reverses that crop.
 */
package com.welnolin.idcheckio.sdk.service.view.step

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.ui.StepType
import com.welnolin.idcheckio.sdk.databinding.IdcheckioSdkStepItemBinding
import com.welnolin.idcheckio.sdk.service.view.CroppedView
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.getCompatColor
import com.welnolin.idcheckio.sdk.utils.SvgUtils
import com.welnolin.idcheckio.sdk.utils.extension.setVisibility

class StepView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * All three constructors end here, so the binding is inflated once, before any other method
     * can read it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize()
    }

    /**
     * Assigned in initialize during construction, so it is always set before any public method
     * runs.
     */
    private lateinit var binding: IdcheckioSdkStepItemBinding

    /**
     * Stays null until setType runs; while null, startAnimation matches no branch and does
     * nothing.
     */
    private var type: StepType? = null

    private fun initialize() {
        val inflater = LayoutInflater.from(context)
        binding = IdcheckioSdkStepItemBinding.inflate(inflater, this, true)
    }

    /**
     * Holds only the title, step marker, content and animation views; the image, video and
     * placeholder views are not in the list.
     */
    fun alphaGroup(): List<View> = with(binding) {
        return@with listOf<View>(idcheckioSdkStepItemTitle, idcheckioSdkStepItemStep, idcheckioSdkStepItemContent, idcheckioSdkStepItemAnimation)
    }

    /**
     * Each optional StepType field makes its view visible only when non-null; no view is hidden
     * here.
     */
    fun setType(stepNumber: Int, stepType: StepType, @ColorInt primaryColor: Int, @ColorInt backgroundColor: Int) = with(binding) {
        type = stepType

        idcheckioSdkStepItemTitle.setText(stepType.stepTitle)
        stepType.stepContent?.let {
            idcheckioSdkStepItemContent.setText(it)
            idcheckioSdkStepItemContent.visibility = View.VISIBLE
        }
        stepType.lottieRes?.let {
            idcheckioSdkStepItemAnimation.setVisibility(true)
            idcheckioSdkStepItemAnimation.setAnimation(it)
        }
        stepType.videoRes?.let {
            idcheckioSdkStepVideoPlaceholder.setVisibility(true)
            // Points at the raw resource by its numeric id inside this app's own package.
            idcheckioSdkStepVideoView.setVideoURI(Uri.parse("android.resource://${idcheckioSdkStepVideoView.context.packageName}/$it"))
            idcheckioSdkStepVideoView.setZOrderMediaOverlay(true)
            idcheckioSdkStepVideoView.setOnPreparedListener { mp ->
                mp.isLooping = true
                // Returning false reports the info event as not handled by this listener.
                mp.setOnInfoListener { _, what, _ ->
                    // Crop the placeholder once the first video frame is rendered
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        findViewById<CroppedView>(R.id.idcheckio_sdk_step_video_placeholder)?.crop()
                    }
                    false
                }
            }
            idcheckioSdkStepVideoView.setVisibility(true)
        }
        stepType.drawableRes?.let {
            // A plain drawable is set directly and also shows the placeholder. An SVG is recolored
            // with primaryColor instead, and the placeholder is not shown on that path.
            if (!stepType.useSvg) {
                idcheckioSdkStepImageView.setVisibility(true)
                idcheckioSdkStepImageView.setImageResource(it)
                idcheckioSdkStepVideoPlaceholder.setVisibility(true)
            } else {
                idcheckioSdkStepImageView.setVisibility(true)
                SvgUtils.changePrimaryColorInSvg(
                        idcheckioSdkStepImageView.context,
                        it,
                        idcheckioSdkStepImageView,
                        primaryColor
                )
            }
        }

        // On a dark background the content text switches to the dark color resource. On a light
        // one it keeps the layout default.
        if (!ImageUtils.isColorLight(backgroundColor)) {
            idcheckioSdkStepItemContent.setTextColor(context.getCompatColor(R.color.idcheckio_sdk_step_content_dark))
        }

        val textColor = ImageUtils.getContrastColor(backgroundColor)
        idcheckioSdkStepItemTitle.setTextColor(textColor)

        // The step number is passed to the format string as text, for example 3 becomes "3".
        idcheckioSdkStepItemStep.text = idcheckioSdkStepItemStep.context.getString(
                R.string.axt_step_marker_mobile,
                stepNumber.toString()
        )
        idcheckioSdkStepItemStep.setTextColor(primaryColor)
    }

    fun startAnimation() = with(binding) {
        // Only the first matching branch runs, so a type with both Lottie and video plays only the
        // animation.
        when {
            type?.lottieRes != null -> idcheckioSdkStepItemAnimation.playAnimation()
            type?.videoRes != null -> idcheckioSdkStepVideoView.start()
            type?.drawableRes != null -> idcheckioSdkStepVideoPlaceholder.crop()
        }
    }

    fun uncrop() = with(binding) {
        // Passing false reverses the crop applied after the first video frame or by
        // startAnimation.
        idcheckioSdkStepVideoPlaceholder.crop(false)
    }

    fun updateContent(content: String) {
        binding.idcheckioSdkStepItemContent.text = content
    }
}
