package com.welnolin.idcheckio.sdk.service.view.tutorial.qualityerror

import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.ui.RetryType
import com.welnolin.idcheckio.sdk.databinding.IdcheckioSdkCardErrorCardBinding
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.getCompatColor
import com.welnolin.idcheckio.sdk.utils.SvgUtils
import com.welnolin.idcheckio.sdk.utils.extension.packedDrawable
import com.welnolin.idcheckio.sdk.utils.extension.setHtmlText
import com.welnolin.idcheckio.sdk.utils.extension.setVisibility
import com.welnolin.idcheckio.sdk.utils.validExtensions

/**
 * A [ThemedFragment] that displays the first page of the quality error tutorial.
 * This page shows a title, content, and action buttons for retrying or giving up.
 * It is configured by a [RetryType] data class and communicates actions back
 * via [TwoPagesTutorialInteractor].
 */
class QualityErrorPage1FragmentCard : ThemedFragment() {
    /**
     * Holds a binding only between onCreateView and onDestroyView.
     */
    private var _binding: IdcheckioSdkCardErrorCardBinding? = null
    /**
     * Throws if read outside that window, for example from a listener firing after the view is
     * destroyed.
     */
    private val binding get() = _binding!!

    private lateinit var retryType: RetryType
    /**
     * File path of the captured image; may be null, in which case decoding fails and the default
     * error graphic is shown.
     */
    private var imageForRetry: String? = null
    /**
     * Not kept in the arguments, so it is null after recreation until it is set again from
     * outside.
     */
    var tutorialInteraction: TwoPagesTutorialInteractor? = null

    /**
     * Creates a new instance of [QualityErrorPage1FragmentCard].
     *
     * @param theme The UI theme for the card.
     * @param retryType The data class defining the card's content and behavior.
     * @param tutorialInteractor The interactor to handle user actions (retry, give up, etc.).
     * @param imageForRetry The filepath of the image that caused the error, if applicable.
     * @return A configured instance of [QualityErrorPage1FragmentCard].
     */
    fun createFragment(
        theme: CardTheme,
        retryType: RetryType,
        tutorialInteractor: TwoPagesTutorialInteractor,
        imageForRetry: String?,
    ): QualityErrorPage1FragmentCard {
        val fragment = QualityErrorPage1FragmentCard()
        val args = Bundle()
        args.putSerializable("theme", theme)
        args.putSerializable("retry_type", retryType)
        // putString accepts null, so a missing image path round-trips as null.
        args.putString("image_for_retry", imageForRetry)

        fragment.arguments = args
        fragment.tutorialInteraction = tutorialInteractor
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Retrieve arguments passed to the fragment.
        val args = requireArguments()
        retryType = args.getSerializable("retry_type") as RetryType
        imageForRetry = args.getString("image_for_retry")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = IdcheckioSdkCardErrorCardBinding.inflate(layoutInflater, container, false).also { _binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not keep a destroyed view hierarchy
        // alive.
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding.idcheckioSdkTvCardTitle.setText(retryType.title)

        binding.idcheckioSdkSmallText.apply {
            // The "show tutorial" link only appears when the retry type allows it; tapping it
            // switches to the second page.
            setVisibility(retryType.isShowTutorialVisible)
            setOnClickListener {
                tutorialInteraction?.gotoPage2()
            }
        }

        // Set the main error image, with fallbacks.
        val image = retryType.image
        // Fallback order: the type's own SVG recolored; if there is none, or recoloring returns
        // null, the captured file; if that cannot be decoded, the default error SVG.
        if (image == null ||
            SvgUtils.changePrimaryColorInSvg(
                requireContext(),
                image,
                binding.idcheckioSdkIvCardImage,
                theme.primaryColor,
            ) == null
        ) {
            // Otherwise, draw the captured image file if it can be decoded.
            val bitmap = BitmapFactory.decodeFile(imageForRetry)
            // decodeFile yields null when the file cannot be read or decoded.
            if (bitmap != null) {
                binding.idcheckioSdkIvCardImage.setImageBitmap(bitmap)

                // Add a warning icon on top of the captured image.
                val imageViewOverlay = ImageView(requireContext()).apply { adjustViewBounds = true }
                imageViewOverlay.setImageResource(R.drawable.idcheckio_sdk_svg_warning_transclucent)
                // Constrained on all four sides to the image view, so the warning icon is centered
                // over the captured image.
                val params =
                    ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    ).apply {
                        topToTop = R.id.idcheckio_sdk_iv_card_image
                        endToEnd = R.id.idcheckio_sdk_iv_card_image
                        startToStart = R.id.idcheckio_sdk_iv_card_image
                        bottomToBottom = R.id.idcheckio_sdk_iv_card_image
                    }
                // Safe call: if the layout has no such container, the overlay is simply not added.
                binding.idcheckioSdkSvCardLayout?.addView(imageViewOverlay, params)
            } else {
                // If neither, draw a default error graphic.
                SvgUtils.changePrimaryColorInSvg(
                    requireContext(),
                    R.drawable.idcheckio_sdk_svg_error_picture,
                    binding.idcheckioSdkIvCardImage,
                    theme.primaryColor,
                )
            }
        }

        // Set the main content, handling the special case for unsupported file types.
        binding.idcheckioSdkTvCardContent.apply {
            if (retryType is RetryType.WrongFileFormat) {
                // The wrong-format message takes the accepted extensions as its format argument.
                setHtmlText(retryType.content, validExtensions.toString())
            } else {
                setHtmlText(retryType.content)
            }

            // Adjust background color for dark themes.
            if (!ImageUtils.isColorLight(theme.foregroundColor)) {
                // Dark foregrounds get the warning tint behind the text; light ones keep the
                // layout default.
                backgroundTintList = ColorStateList.valueOf(
                    this.context.getCompatColor(R.color.idcheckio_sdk_retry_warning_dark),
                )
            }
            // Text color is chosen to contrast with the theme foreground.
            setTextColor(ImageUtils.getContrastColor(theme.foregroundColor))
        }

        // Configure the primary action button.
        binding.idcheckioSdkBtnCard.apply {
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                ResourcesCompat.getDrawable(view.resources, R.drawable.idcheckio_sdk_icon_refresh, null),
                null,
                null,
                null,
            )
            setText(retryType.buttonId)
            packedDrawable(0)
            // Safe call: ignored while the interactor is unset.
            setOnClickListener { tutorialInteraction?.startProcess() }
        }

        // Configure the secondary action ("Give Up" or "Cancel") link/button.
        (binding.idcheckioSdkTvNoRetry as TextView).apply {
            // Visibility follows the retry type; a click cancels the whole process.
            setVisibility(retryType.isGiveUpVisible)
            setOnClickListener { tutorialInteraction?.cancelProcess() }

            /* Make it a link if it isn't a Button. */
            setTextColor(theme.primaryColor)
            // The view may be a Button or a plain TextView depending on the layout; only the plain
            // text variant is underlined to read as a link.
            if (this !is Button) {
                paint.isUnderlineText = true
            }
        }
    }
}
