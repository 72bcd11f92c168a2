package com.welnolin.idcheckio.sdk.service.view.tutorial.falconretry

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.ui.FalconRetryType
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.FillViewWithTips
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.OnePageTutorialInteractor
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.getCompatColor
import com.welnolin.idcheckio.sdk.utils.SvgUtils
import com.welnolin.idcheckio.sdk.utils.extension.packedDrawable
import com.welnolin.idcheckio.sdk.utils.extension.setHtmlText
import com.welnolin.idcheckio.sdk.utils.extension.setVisibility

/**
 * A versatile [ThemedFragment] that dynamically adapts its layout and content
 * based on the provided [FalconRetryType]. It can display a standard error card
 * or a more detailed card with tips for liveness issues.
 */
class FalconRetryFragmentCard : ThemedFragment() {
    /**
     * Set in onCreate from the "retry_type" argument; reading it before onCreate throws.
     */
    private lateinit var retryType: FalconRetryType

    /**
     * Not stored in the arguments bundle, so a fragment recreated by the framework starts with
     * null here until the adapter reassigns it in onBindViewHolder. While null, the retry button
     * does nothing.
     */
    var callback: OnePageTutorialInteractor? = null

    /**
     * Creates a new instance of [FalconRetryFragmentCard].
     *
     * @param theme The UI theme for the card.
     * @param retryType The data class defining the card's content and behavior.
     * @param callback The interactor to handle user actions like a retry button click.
     * @return A configured instance of [FalconRetryFragmentCard].
     */
    fun createFragment(
        theme: CardTheme,
        retryType: FalconRetryType,
        callback: OnePageTutorialInteractor,
    ): FalconRetryFragmentCard {
        // Called on a throwaway instance; the receiver itself is never configured, only the
        // returned fragment is.
        val fragment = FalconRetryFragmentCard()
        val args = Bundle()
        args.putSerializable("theme", theme)
        args.putSerializable("retry_type", retryType)
        fragment.arguments = args
        fragment.callback = callback
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one written in createFragment, or the cast fails on a missing
        // argument.
        retryType = requireArguments().getSerializable("retry_type") as FalconRetryType
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate a different layout based on whether the retry type includes tips.
        val layoutId = if (retryType.tipList.isNullOrEmpty()) {
            // A null or empty tip list both pick the plain error card.
            R.layout.idcheckio_sdk_card_error_card
        } else {
            R.layout.idcheckio_sdk_card_liveness_tips
        }
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        val color = ImageUtils.getContrastColor(theme.foregroundColor)
        val lightTheme = ImageUtils.isColorLight(theme.foregroundColor)

        // Set the card title
        val tvTitle = view.findViewById<TextView>(R.id.idcheckio_sdk_tv_card_title)
        tvTitle.setText(retryType.title)

        // Hide elements that are not used in this card type
        view.findViewById<TextView?>(R.id.idcheckio_sdk_small_text)?.setVisibility(false)
        view.findViewById<TextView?>(R.id.idcheckio_sdk_tv_no_retry)?.setVisibility(false)

        // Set the card image if available
        retryType.image?.let {
            view
                .findViewById<ImageView?>(R.id.idcheckio_sdk_iv_card_image)
                ?.let { imageView ->
                    imageView.setImageResource(it)
                    // The resource is set first so the image shows even if recoloring does not
                    // apply; the recolor then uses the theme's primary color.
                    SvgUtils.changePrimaryColorInSvg(requireContext(), it, imageView, theme.primaryColor)
                }
        }

        // Set the main card content with proper styling
        retryType.content?.let { resId ->
            view
                .findViewById<TextView?>(R.id.idcheckio_sdk_tv_card_content)
                ?.apply {
                    setHtmlText(resId)

                    // Apply a specific background for dark themes
                    if (!lightTheme) {
                        // Only dark foregrounds get the warning tint; light themes keep the
                        // layout's own background.
                        backgroundTintList =
                            ColorStateList.valueOf(
                                context.getCompatColor(R.color.idcheckio_sdk_retry_warning_dark),
                            )
                    }
                    setTextColor(color)
                }
        }

        // Configure the main action button
        val button = view.findViewById<Button>(R.id.idcheckio_sdk_btn_card)
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(
            ResourcesCompat.getDrawable(view.resources, R.drawable.idcheckio_sdk_icon_refresh, null),
            null,
            null,
            null,
        )
        button.setText(retryType.buttonText)
        button.packedDrawable(0)
        button.setOnClickListener {
            // Safe call: a click before the callback is reassigned after recreation is ignored.
            callback?.startProcess()
        }

        // Populate the tips section if it exists
        retryType.tipList?.let { tips ->
            val rightSide = view.findViewById<LinearLayout?>(R.id.idcheckio_sdk_tips_container_right)
            // The right-hand container is looked up as nullable and passed through as is, so a
            // layout without it still fills the main container.
            FillViewWithTips().fillWithTips(
                requireContext(),
                view.findViewById<ViewGroup>(R.id.idcheckio_sdk_tips_container),
                rightSide,
                tips,
                lightTheme,
                color,
            )
        }
    }
}
