/*
 * Shows a themed error card with an icon, a message and one confirm button that reports success to
 * the callback. The failure button stays hidden. The view binding lives only from onCreateView to
 * onDestroyView. The card background takes the theme's foreground color. The text and the icon
 * tint use a contrast color derived from that background unless the theme gives its own text
 * color.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.databinding.IdcheckioSdkErrorPopupBinding
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.extension.setColorToGradientBackground

internal class ErrorFragment(
    private val successOrFailure: SuccessOrFailure,
    private val dataToDisplay: DataToDisplay,
    private val theme: CardTheme,
) : Fragment() {

    private var _binding: IdcheckioSdkErrorPopupBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use binding only while the
     * view exists.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = IdcheckioSdkErrorPopupBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep destroyed views alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        binding.idcheckioSdkVCard.setBackgroundColor(theme.foregroundColor)
        val contrastColor = ImageUtils.getContrastColor(theme.foregroundColor)
        binding.idcheckioSdkText.setText(dataToDisplay.textId)
        // textColor may be null; in that case the text falls back to the contrast color of the
        // card background.
        binding.idcheckioSdkText.setTextColor(theme.textColor ?: contrastColor)
        val d = ContextCompat.getDrawable(context, dataToDisplay.iconId)
        // getDrawable can return null, in which case no tint is applied and the icon is cleared.
        d?.setTint(contrastColor)
        binding.idcheckioSdkIcon.setImageDrawable(d)
        binding.idcheckioSdkBtnSuccess.apply {
            setOnClickListener { successOrFailure.onSuccess() }
            setText(dataToDisplay.buttonTextId)
            setColorToGradientBackground(theme.primaryColor)
            // The button text contrasts with the primary color used for the button's gradient.
            setTextColor(ImageUtils.getContrastColor(theme.primaryColor))
        }
        binding.idcheckioSdkBtnFailure.apply {
            setTextColor(theme.primaryColor)
            // The failure button is styled but hidden, so the success button is the only action.
            visibility = View.GONE
        }
    }

    /**
     * Resource ids for the popup; buttonTextId defaults to the common OK string.
     */
    data class DataToDisplay(
        @DrawableRes val iconId: Int,
        @StringRes val textId: Int,
        @StringRes val buttonTextId: Int = R.string.axt_common_ok,
    )
}
