/*
 * A step banner whose layout is inflated in init, and which setType fills for one step. setType
 * shows the title, then an optional Lottie animation, looping raw video or still image from the
 * StepType, then a tinted placeholder and a "current/total" step marker. The placeholder is a
 * CroppedView that is cropped once the video's first frame renders, or at once when a drawable is
 * shown. Any of the three media resources may be null, and each non-null one makes its own view
 * visible.
 */
package com.welnolin.idcheckio.sdk.service.view.customview

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.ui.StepType
import com.welnolin.idcheckio.sdk.databinding.IdcheckioSdkBannerViewBinding
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.view.CroppedView
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.getCompatColor
import com.welnolin.idcheckio.sdk.utils.extension.setVisibility

class TopBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var binding: IdcheckioSdkBannerViewBinding

    init {
        initialize()
    }

    private fun initialize() {
        binding = IdcheckioSdkBannerViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * opacity is passed with the banner color to ImageUtils.getOpaqueColor to build the
     * placeholder's theme color.
     */
    fun setType(stepType: StepType, currentStep: Int, nbStep: Int, opacity: Int) {
        binding.idcheckioSdkTvBanner.setText(stepType.stepTitle)
        stepType.lottieRes?.let {
            val lottieRes = it.toInt()

            binding.idcheckioSdkStepItemAnimation.run {
                setVisibility(true)
                setAnimation(lottieRes)
                playAnimation()
            }
        }
        stepType.videoRes?.let { videoRes ->
            val res = videoRes.toInt()

            binding.idcheckioSdkVideoPlaceholderBanner.setVisibility(true)
            binding.idcheckioSdkVideoViewBanner.run {
                // The android.resource scheme, built from the package name and the resource id,
                // lets VideoView load the raw video from the app's own resources.
                setVideoURI(Uri.parse("android.resource://" + context.packageName + "/" + res))
                setZOrderMediaOverlay(true)
                setOnPreparedListener { mediaPlayer ->
                    mediaPlayer.isLooping = true
                    // Returning false leaves the info event unhandled here, and every info code is
                    // logged whatever its value.
                    mediaPlayer.setOnInfoListener { _, what, _ ->
                        // Crop the placeholder once the first video frame is rendered
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            this@TopBannerView.findViewById<CroppedView>(R.id.idcheckio_sdk_video_placeholder_banner)?.crop()
                        }
                        LoggingService.writeLog("MediaPlayer", what.toString(), EnumLogLevel.INFO)
                        false
                    }
                }
                setVisibility(true)
                start()
            }
        }
        stepType.drawableRes?.let { drawableRes ->
            val drawable = drawableRes.toInt()

            binding.idcheckioSdkIvBanner.run {
                setVisibility(true)
                setImageResource(drawable)
            }
            // With a still image there is no frame to wait for, so cropping runs right away.
            binding.idcheckioSdkVideoPlaceholderBanner.run {
                setVisibility(true)
                crop()
            }
        }

        with(binding.idcheckioSdkVideoPlaceholderBanner) {
            setTheme(
                ImageUtils.getOpaqueColor(
                    context.getCompatColor(R.color.idcheckio_sdk_banner_color
                    ),
                    opacity
                )
            )
        }
        // The marker is built from both counts, e.g. step 2 of 5 passes "2/5" into the
        // axt_step_marker_mobile string.
        binding.idcheckioSdkTvBannerStep.text =
            context.getString(R.string.axt_step_marker_mobile, "$currentStep/$nbStep")
    }
}
