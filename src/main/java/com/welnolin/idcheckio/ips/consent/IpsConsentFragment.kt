/*
 * Renders the data-privacy consent screen from an IpsConsentState and turns user input into
 * IpsConsentAction values. onCreate sets the slide transitions, onCreateView inflates the binding,
 * onViewCreated builds the generic card whose continue button dispatches GoToNextStep, and
 * onChanged repaints the theme, image, terms text, button, check box and footer from each new
 * state. The terms and data-privacy links are picked from the onboarding type and the device
 * language. The binding exists only between onCreateView and onDestroyView, so every method that
 * touches views must run inside that window.
 */
package com.welnolin.idcheckio.ips.consent

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.view.doOnPreDraw
import androidx.transition.TransitionInflater
import com.welnolin.idcheckio.ips.common.BaseFragment
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.OnboardingType
import com.welnolin.idcheckio.sdk.databinding.IpsFragmentConsentBinding
import com.welnolin.idcheckio.sdk.service.view.setGenericCardItems
import com.welnolin.idcheckio.sdk.service.view.setGenericCardSvgColor
import com.welnolin.idcheckio.sdk.service.view.customview.CheckView
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.getCompatColor
import com.welnolin.idcheckio.sdk.utils.URL
import com.welnolin.idcheckio.sdk.utils.ViewUtils
import com.welnolin.idcheckio.sdk.utils.extension.applyThemeToCard
import com.welnolin.idcheckio.sdk.utils.extension.dispatch
import com.welnolin.idcheckio.sdk.utils.extension.handleUrlClicks
import com.welnolin.idcheckio.sdk.utils.extension.setColorToGradientBackground
import com.welnolin.idcheckio.sdk.utils.extension.setHtmlText
import java.util.Locale

/**
 * Screen where the user is required to agree to data privacy.
 */
internal class IpsConsentFragment : BaseFragment<IpsConsentState, IpsConsentAction, IpsConsentViewModel>(IpsConsentViewModel::class.java) {

    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, because
     * _binding is null outside the view lifecycle.
     */
    private val binding: IpsFragmentConsentBinding get() = _binding!!
    private var _binding: IpsFragmentConsentBinding? = null

    companion object {
        /**
         * Compared with measured sizes in pixels; both width and height must be strictly greater,
         * so a 150 x 300 image is still hidden.
         */
        private const val IMAGE_MIN_SIZE = 150
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.slide_end)
        exitTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.slide_start)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        _binding = IpsFragmentConsentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be released; any later access
        // through binding throws.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set generic card infos.
        setGenericCardItems(
            view,
            R.drawable.idcheckio_sdk_svg_data_privacy,
            R.string.axt_consent_title,
            primaryBtnText = R.string.axt_continue,
            primaryBtnIcon = R.drawable.idcheckio_sdk_icon_right_arrow,
            onRightButtonClicked = { dispatch(IpsConsentAction.GoToNextStep) },
        )
    }

    /**
     * Repaints every part of the screen from the full state, so listeners and click handlers are
     * set again on each call rather than only once.
     */
    override fun onChanged(state: IpsConsentState) {
        val cardView = binding.root
        val onboardingType = state.onboardingType

        cardView.applyThemeToCard(state.theme)

        // Color welcoming svg icon
        binding.idcheckioSdkIvCardImage.doOnPreDraw {
            // Coloring waits for doOnPreDraw so measured sizes are known; e.g. a 120 x 400 image
            // fails the height-or-width test and is set to GONE instead of tinted.
            if (it.measuredWidth > IMAGE_MIN_SIZE && it.measuredHeight > IMAGE_MIN_SIZE) {
                setGenericCardSvgColor(cardView, R.drawable.idcheckio_sdk_svg_data_privacy, state.theme.primaryColor)
            } else {
                it.visibility = View.GONE
            }
        }

        // The content TextView is nullable in the binding, so when the layout lacks it the terms
        // text and its link handling are skipped.
        binding.idcheckioSdkTvCardContent?.let { tv ->
            val link = getTermsAndConditionsLink(type = state.onboardingType)
            tv.setHtmlText(R.string.axt_other_consent_terms_and_conditions, link)
            tv.handleUrlClicks(state.theme.primaryColor) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            }
        }

        binding.idcheckioSdkBtnCard.let { button1 ->
            button1.isEnabled = state.isButtonEnabled
            button1.setColorToGradientBackground(
                ViewUtils.getButtonColorStateList(requireContext(), state.theme.primaryColor)
            )

            // Forces the background's color state list to re-evaluate against the new enabled flag
            // set above.
            button1.refreshDrawableState()
        }

        binding.idcheckioSdkCheckViewDataPrivacy.let {
            // The string resource receives two arguments in order: the name from the state, then
            // the data-privacy link for the onboarding type.
            it.isSelected = state.isDataPrivacyCheckSelected
            initializeCheckBox(
                checkView = it,
                checkType = CheckType.DATA_PRIVACY,
                checkContent = onboardingType.dataPrivacy,
                colorInt = state.theme.primaryColor,
                colorBackgroundInt = state.theme.foregroundColor,
                checkContentArg = *arrayOf(state.name, getDataPrivacyLink(onboardingType))
            )
        }

        binding.idcheckioSdkFooter.setBackgroundColor(state.theme.foregroundColor)
        // The footer is recolored even when hidden, so it already matches the theme if a later
        // state makes it visible.
        binding.idcheckioSdkFooter.visibility = if (state.isLogoVisible) View.VISIBLE else View.GONE
    }

    private fun getDataPrivacyLink(type: OnboardingType): String {
        // ETSI links use Romanian only on a Romanian device and English otherwise; PVID and NONE
        // use French only on a French device, so a German device with PVID gets the English link.
        val language = Locale.getDefault().language
        return when (type) {
            OnboardingType.ETSI -> URL.getEtsiConsentDataPrivacy(
                if (language == Locale("ro").language) Locale("ro").language else Locale.ENGLISH.language
            )

            OnboardingType.PVID, OnboardingType.NONE -> URL.getPvidConsentDataPrivacy(
                if (language == Locale.FRENCH.language) Locale.FRENCH.language else Locale.ENGLISH.language
            )
        }
    }

    /**
     * Follows the same language rule as getDataPrivacyLink, but for terms and conditions.
     */
    private fun getTermsAndConditionsLink(type: OnboardingType): String {
        val language = Locale.getDefault().language
        return when (type) {
            OnboardingType.ETSI -> URL.getEtsiTermsAndConditions(
                if (language == Locale("ro").language) Locale("ro").language else Locale.ENGLISH.language
            )

            OnboardingType.PVID, OnboardingType.NONE -> URL.getPvidTermsAndConditions(
                if (language == Locale.FRENCH.language) Locale.FRENCH.language else Locale.ENGLISH.language
            )
        }
    }

    /**
     * Initialize check box with the specified data.
     */
    private fun initializeCheckBox(
        checkView: CheckView,
        checkType: CheckType,
        @StringRes checkContent: Int,
        @ColorInt colorInt: Int,
        @ColorInt colorBackgroundInt: Int,
        vararg checkContentArg: String = emptyArray(),
    ) {
        // Both values derive from the background color: the contrast color is used for the check
        // text, and lightness picks the light or dark box background resource.
        val contrastColor = ImageUtils.getContrastColor(colorBackgroundInt)
        val isColorLight = ImageUtils.isColorLight(colorBackgroundInt)

        checkView.run {
            setBoxBackgroundColor(
                requireContext().getCompatColor(if (isColorLight) R.color.idcheckio_sdk_box_background_light else R.color.idcheckio_sdk_box_background_dark
                )
            )
            setColor(colorInt)
            // The box and, below, its text are both passed to dispatch with the same SelectCheck
            // action and check type.
            this@run.dispatch(this@IpsConsentFragment, IpsConsentAction.SelectCheck(checkType))
        }

        // The lookup is nullable; without that TextView, the text, its color and URL handling are
        // skipped, but the box is still set up.
        checkView.findViewById<TextView>(R.id.idcheckio_sdk_tv_check_content)?.run {
            setHtmlText(checkContent, *checkContentArg)
            setTextColor(contrastColor)
            this.dispatch(this@IpsConsentFragment, IpsConsentAction.SelectCheck(checkType))
            handleUrlClicks(primaryColor = colorInt) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            }
        }
    }
}
