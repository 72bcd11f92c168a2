/*
 * Shows the splash animation and drives the splash view model through state and actions. onAttach
 * reads the folder uid, token and customization from a host that implements IIpsData, and
 * onViewCreated tints the animation and dispatches Start with them. Each new state either asks for
 * an orientation, which is acknowledged once the configuration matches, or updates abort
 * confirmation and runs a pending UI event, then reports that event as executed.
 */
package com.welnolin.idcheckio.ips.splash

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.transition.TransitionInflater

import com.welnolin.idcheckio.ips.common.BaseFragment
import com.welnolin.idcheckio.ips.common.IIpsData
import com.welnolin.idcheckio.ips.utils.ErrorUtils
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.OnboardingCustomization
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.databinding.IpsFragmentSplashBinding
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.utils.getCompatColor
import com.welnolin.idcheckio.sdk.utils.extension.tintPathWithColor

class SplashFragment: BaseFragment<SplashState, SplashAction, SplashViewModel>(SplashViewModel::class.java) {
  private var _binding: IpsFragmentSplashBinding? = null
  private val binding: IpsFragmentSplashBinding
    get() = _binding!!

  private lateinit var folderUid: String
  private var externalToken: String? = null
  private lateinit var onboardingCustomization: OnboardingCustomization

  override fun onChanged(state: SplashState) {
    // on ask for orientation
    state.askForOrientation?.run {
      // If the requested orientation conflicts, the activity is reoriented and completion is
      // reported later from onConfigurationChanged. Otherwise completion is reported right away.
      if (!checkConfig(this.intValue)) {
        requireActivity().requestedOrientation = when (this) {
          Orientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
          Orientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
      } else {
        dispatch(SplashAction.NotifyOrientationComplete)
      }
      // Returns early, so abort confirmation and UI events wait until no orientation request is
      // pending.
      return
    }

    // update abort confirmation
    (requireContext() as? IIpsData)?.apply {
      setConfirmAbort(state.enableConfirmAbort)
    }

    state.uiEvent?.run {
      this.invoke(requireContext())
      // Runs after the event has been invoked with the current context.
      dispatch(SplashAction.NotifyEventExecuted)
    }
  }

  /**
   * Returns false only when the activity requests landscape and the given orientation is portrait,
   * or the reverse. A null activity or any other requested orientation passes.
   */
  private fun checkConfig(stateOrientation: Int): Boolean {
    return !((activity?.requestedOrientation == SCREEN_ORIENTATION_LANDSCAPE && stateOrientation == ORIENTATION_PORTRAIT) ||
            (activity?.requestedOrientation == SCREEN_ORIENTATION_PORTRAIT && stateOrientation == ORIENTATION_LANDSCAPE))
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Without IIpsData the lateinit fields stay unset, so onViewCreated sees this and never
    // dispatches Start.
    if (context !is IIpsData) {
      ErrorUtils.finishIpsWithError(IdcheckioError.MISSING_FOLDER_UID.toErrorMsg("A folder uid is mandatory to use the ips mode."), context)
      return
    }
    folderUid = context.folderUid
    externalToken = context.externalToken
    onboardingCustomization = context.ipsCustomization
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Only a configuration that no longer conflicts with the requested orientation completes the
    // orientation step.
    if (checkConfig(newConfig.orientation)) {
      dispatch(SplashAction.NotifyOrientationComplete)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    exitTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.slide_start)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    _binding = IpsFragmentSplashBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Cleared so the binding is not kept beyond the view. The binding getter throws if it is read
    // after this.
    _binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Catches the case where onAttach returned early because the host lacked IIpsData.
    if (!::folderUid.isInitialized || !::onboardingCustomization.isInitialized) return
    val primaryColor = requireContext().getCompatColor(onboardingCustomization.theme.primaryColor)
    binding.idcheckioSdkUploadAnimation.apply {
      // Recolors the animation path named "#primary" with the customization's primary color.
      tintPathWithColor("#primary", primaryColor)
    }
    dispatch(SplashAction.Start(folderUid, externalToken, onboardingCustomization))
  }
}
