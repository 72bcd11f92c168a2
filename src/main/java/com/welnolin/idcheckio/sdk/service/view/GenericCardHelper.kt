/*
 * Fills and rewires a card layout whose parts are found by fixed view ids: an animation or static
 * image, a title, content text, a primary button, a small secondary text, and two radio views for
 * camera capture or file upload. Every lookup is null-safe, so a layout without one of these ids
 * just skips that part. setGenericRadioView prepares a radio and hooks its click to
 * switchRadioState. That function marks the choice, points the primary button at the matching
 * UploadTutorialManager action, and then uses switchCardType to show either a Lottie animation or
 * a tinted SVG image.
 */
package com.welnolin.idcheckio.sdk.service.view

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.CaptureMode
import com.welnolin.idcheckio.sdk.bean.DocumentPresentation
import com.welnolin.idcheckio.sdk.service.view.customview.RadioType
import com.welnolin.idcheckio.sdk.service.view.customview.RadioView
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.UploadTutorialManager
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.getCompatColor
import com.welnolin.idcheckio.sdk.utils.SvgUtils
import com.welnolin.idcheckio.sdk.utils.extension.packedDrawable
import com.welnolin.idcheckio.sdk.utils.extension.setHtmlText
import com.welnolin.idcheckio.sdk.utils.extension.setVisibility
import com.welnolin.lottie.LottieAnimationView

fun setGenericCardTextColors(view: View, titleColor: Int, contentColor: Int) {
    view.findViewById<TextView>(R.id.idcheckio_sdk_tv_card_title)
            ?.setTextColor(titleColor)
    view.findViewById<TextView>(R.id.idcheckio_sdk_tv_card_content)
            ?.setTextColor(contentColor)
}

fun setGenericCardSvgColor(view: View, resId: Int, color: Int) {
    // Returns silently when the layout has no image view, so the SVG recolouring is only attempted
    // on an existing target.
    val cardImageView = view.findViewById<ImageView>(R.id.idcheckio_sdk_iv_card_image) ?: return
    SvgUtils.changePrimaryColorInSvg(cardImageView.context, resId, cardImageView, color)
}

fun setGenericCardItems(
    view: View,
    @DrawableRes imageRes: Int,
    @StringRes title: Int,
    @StringRes content: Int? = null,
    @StringRes primaryBtnText: Int,
    @DrawableRes primaryBtnIcon: Int?,
    @StringRes secondaryBtnText: Int? = null,
    onRightButtonClicked: () -> Unit = {},
    onLeftButtonClicked: () -> Unit = {},
    showOnTop: Boolean? = false,
) {
    // Animation and image both receive imageRes, but only the one that is already visible gets it,
    // so visibility must be set beforehand, for example by switchCardType.
    view.findViewById<LottieAnimationView>(R.id.idcheckio_sdk_la_card_animation)
        ?.takeIf { it.visibility == View.VISIBLE }
        ?.run {
            setAnimation(imageRes)
            playAnimation()
        }

    view.findViewById<ImageView>(R.id.idcheckio_sdk_iv_card_image)
        ?.takeIf { it.visibility == View.VISIBLE }
        ?.run { setImageResource(imageRes) }

    view.findViewById<TextView>(R.id.idcheckio_sdk_tv_card_title)?.run { setHtmlText(title) }

    // A null content leaves the existing content text untouched instead of clearing it.
    content?.let { textRes ->
        view.findViewById<TextView>(R.id.idcheckio_sdk_tv_card_content)?.run { setHtmlText(textRes) }
    }

    view.findViewById<Button>(R.id.idcheckio_sdk_btn_card)?.run {
        setText(primaryBtnText)
        // With a null icon, the button keeps its current compound drawables. Otherwise, showOnTop
        // true puts the icon at the end and false at the start, while null clears all four
        // drawable slots and leaves the loaded icon unused.
        primaryBtnIcon?.let {
            val drawable = ResourcesCompat.getDrawable(view.resources, it, null)
            when (showOnTop) {
                true -> {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
                    packedDrawable(2)
                }
                false -> {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                    packedDrawable(0)
                }
                else -> {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        null
                    )
                }
            }
        }
        // The primary button is the one reported through onRightButtonClicked.
        setOnClickListener { onRightButtonClicked() }
    }

    view.findViewById<TextView>(R.id.idcheckio_sdk_small_text)?.run {
        // The secondary text is shown only when secondaryBtnText is given, and only then does it
        // get a click listener. Hiding it leaves any earlier listener in place.
        setVisibility(secondaryBtnText != null, true)
        secondaryBtnText?.let {
            setText(it)
            setOnClickListener { onLeftButtonClicked() }
        }
    }
}

fun setGenericRadioView(
    view: View,
    radioType: RadioType,
    document: DocumentPresentation,
    manager: UploadTutorialManager?,
    @ColorInt colorValue: Int,
    @ColorInt backgroundColor: Int
) {

    // Any type other than CAMERA_CAPTURE resolves to the file upload radio.
    val radioView: RadioView? = if (radioType == RadioType.CAMERA_CAPTURE) {
        view.findViewById(R.id.idcheckio_sdk_radio_view_camera_capture)
    } else {
        view.findViewById(R.id.idcheckio_sdk_radio_view_file_upload)
    }
    radioView?.run {

        setVisibility(true)

        // On a dark background the box switches to the dark box colour; on a light one it keeps
        // its own colour.
        if (!ImageUtils.isColorLight(backgroundColor)) {
            setBoxBackgroundColor(view.context.getCompatColor(R.color.idcheckio_sdk_box_background_dark))
        }

        // Each click reruns the full selection, so choosing the same radio again just reapplies
        // the same state.
        setOnClickListener {
            switchRadioState(view, radioType, document, manager, colorValue)
        }
        hideContent()
        setColor(colorValue)
    }
}

internal fun switchRadioState(
    uploadView: View,
    radioType: RadioType,
    document: DocumentPresentation,
    manager: UploadTutorialManager?,
    @ColorInt colorValue: Int,
) {
    // Selection is exclusive: the chosen radio is selected and the other cleared. The primary
    // button then takes its text and start icon from the pair returned by getButtonState, with
    // first as the text resource and second as the drawable resource.
    when (radioType) {
        RadioType.CAMERA_CAPTURE -> {
            uploadView.findViewById<RadioView?>(R.id.idcheckio_sdk_radio_view_camera_capture)
                ?.setSelected(true)
            uploadView.findViewById<RadioView?>(R.id.idcheckio_sdk_radio_view_file_upload)
                ?.setSelected(false)

            val button: Button? = uploadView.findViewById(R.id.idcheckio_sdk_btn_card)
            button?.run {
                setText(document.getButtonState(CaptureMode.CAMERA).first)
                setCompoundDrawablesWithIntrinsicBounds(
                    ResourcesCompat.getDrawable(
                        button.resources,
                        document.getButtonState(CaptureMode.CAMERA).second,
                        null,
                    ), null, null, null
                )
                // Replaces the listener set by setGenericCardItems; with a null manager the click
                // does nothing.
                setOnClickListener {
                    manager?.useCamera()
                }
            }
            uploadView.findViewById<TextView?>(R.id.idcheckio_sdk_small_text)?.run {
                setVisibility(document.isTutorialButtonVisible)
            }
        }
        RadioType.UPLOAD_FILE -> {
            uploadView.findViewById<RadioView?>(R.id.idcheckio_sdk_radio_view_camera_capture)
                ?.setSelected(false)
            uploadView.findViewById<RadioView?>(R.id.idcheckio_sdk_radio_view_file_upload)
                ?.setSelected(true)


            uploadView.findViewById<Button?>(R.id.idcheckio_sdk_btn_card)?.run {
                setText(document.getButtonState(CaptureMode.UPLOAD).first)
                setCompoundDrawablesWithIntrinsicBounds(
                    ResourcesCompat.getDrawable(
                        this.resources,
                        document.getButtonState(CaptureMode.UPLOAD).second,
                        null,
                    ), null, null, null
                )
                setOnClickListener {
                    manager?.useUpload()
                }
            }

            // Upload mode asks getTutorialButtonVisibility(UPLOAD), while camera mode reads
            // isTutorialButtonVisible.
            uploadView.findViewById<TextView?>(R.id.idcheckio_sdk_small_text)?.run {
                setVisibility(document.getTutorialButtonVisibility(CaptureMode.UPLOAD))
            }
        }
        else -> {
            // Do nothing
        }
    }

    // Camera capture may use a Lottie animation; otherwise a tinted SVG image is shown.
    @SuppressLint("ResourceAsColor")
    @DrawableRes
    val res = if (radioType == RadioType.UPLOAD_FILE) {
        document.uploadDrawableId
    } else {
        // Any type other than UPLOAD_FILE, including types the when above ignores, takes the
        // camera drawable.
        document.cameraDrawableId
    }
    // isLottie is ignored for upload, which always gets the tinted image.
    if (document.isLottie && radioType == RadioType.CAMERA_CAPTURE) {
        // Visibility is switched before the animation starts so that the Lottie view is the one on
        // screen.
        switchCardType(uploadView, true)
        uploadView.findViewById<LottieAnimationView>(R.id.idcheckio_sdk_la_card_animation)
            ?.run {
                setAnimation(res)
                playAnimation()
            }
    } else {
        switchCardType(uploadView, false)
        // colorValue tints the SVG's primary colour, the same value given to the radio.
        setGenericCardSvgColor(
                uploadView,
                res,
                colorValue
        )
    }
}

internal fun switchCardType(view: View, showLottie: Boolean) {
    // Show or hide the right view type
    view.findViewById<LottieAnimationView?>(R.id.idcheckio_sdk_la_card_animation)
            ?.setVisibility(showLottie)
    // The animation and image views always get opposite visibility, which setGenericCardItems
    // relies on to pick its target.
    view.findViewById<ImageView?>(R.id.idcheckio_sdk_iv_card_image)
            ?.setVisibility(!showLottie)
}
