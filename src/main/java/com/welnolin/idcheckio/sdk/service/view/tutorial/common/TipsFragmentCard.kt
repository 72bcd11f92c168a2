/*
 * Shows a tips card whose title, small link text and button text and icon come from resource ids
 * that subclasses supply, with the tips taken from a TutorialMessage passed in the arguments. The
 * message is read in onCreate, the view is inflated in onCreateView and filled in onViewCreated,
 * and the binding is dropped in onDestroyView. Button and link clicks are forwarded to
 * tutorialInteraction, which either starts the process or returns to the first page.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.databinding.IdcheckioSdkCardLivenessTipsBinding
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.extension.packedDrawable

abstract class TipsFragmentCard : ThemedFragment() {

    private var _binding: IdcheckioSdkCardLivenessTipsBinding? = null
    /**
     * Throws if read outside the span from onCreateView to onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    protected lateinit var tutorialMessage: TutorialMessage
    /**
     * Not kept in the arguments, so a recreated fragment has null here until it is set again, and
     * both clicks then do nothing.
     */
    var tutorialInteraction: TwoPagesTutorialInteractor? = null

    @get:StringRes
    protected abstract val titleStringId: Int

    @get:StringRes
    protected open val buttonStringId: Int
        get() = R.string.axt_document_capture_button_start

    @get:DrawableRes
    protected open val buttonDrawableEndId: Int
        get() = R.drawable.idcheckio_sdk_icon_right_arrow

    @get:StringRes
    protected open val smallBottomStringId: Int
        get() = R.string.axt_tips_show_tuto

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the arguments are missing or hold no TutorialMessage under this key.
        tutorialMessage = requireArguments().getSerializable("tutorial_message") as TutorialMessage
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = IdcheckioSdkCardLivenessTipsBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment does not keep the destroyed view hierarchy alive
        // while it sits on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.idcheckioSdkBtnCard.setOnClickListener {
            tutorialInteraction?.startProcess()
        }
        binding.idcheckioSdkSmallText.setOnClickListener {
            tutorialInteraction?.gotoPage1()
        }

        binding.idcheckioSdkTvCardTitle.setText(titleStringId)
        binding.idcheckioSdkSmallText.setText(smallBottomStringId)
        binding.idcheckioSdkBtnCard.apply {
            setText(buttonStringId)
            // The icon goes in the end slot, after the text.
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, buttonDrawableEndId, 0)
            packedDrawable(2)
        }

        val fillWithTips = FillViewWithTips()
        val coloredTipsText = ImageUtils.getContrastColor(theme.foregroundColor)
        val drawablesBackground = ImageUtils.isColorLight(theme.foregroundColor)
        val tipContainerRight = view.findViewById<LinearLayout>(R.id.idcheckio_sdk_tips_container_right)
        fillWithTips.fillWithTips(
            requireContext(),
            binding.idcheckioSdkTipsContainer,
            tipContainerRight,
            tutorialMessage.getTips(),
            drawablesBackground,
            coloredTipsText
        )

        // Runs after the button's text and icon are set above, so any change it makes to the
        // button is not overwritten by that setup.
        fillWithTips.setRestartTextIfErrorInTutorial(binding.idcheckioSdkBtnCard, tutorialMessage)
    }
}
