/*
 * Hosts one capture session and reacts to each CaptureState from CaptureViewModel. When the state
 * carries a builder, the fragment builds the capture view with the view model as its interaction
 * listener, places it in the capture container and starts online capture. It then dispatches
 * NotifySessionStarted. Once the state is marked finish, the IPS flow ends with the state's error
 * if one is set, otherwise with success.
 */
package com.welnolin.idcheckio.ips.capture

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionInflater
import com.welnolin.idcheckio.ips.common.BaseFragment
import com.welnolin.idcheckio.ips.utils.ErrorUtils
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteractionInterface

class CaptureFragment : BaseFragment<CaptureState, CaptureAction, CaptureViewModel>(
  viewModelClass = CaptureViewModel::class.java
) {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    enterTransition =
      TransitionInflater.from(requireContext()).inflateTransition(R.transition.slide_end)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.ips_fragment_capture, container, false)
  }

  override fun onChanged(state: CaptureState) {
    state.startSession?.let {
      it
        .listener(viewModel as IdcheckioInteractionInterface)
        .build()
        .also {
          // Add the capture view to the fragment's view
          childFragmentManager.beginTransaction()
            .replace(R.id.idcheckio_sdk_fl_capture, it)
            .commit()
          it.startOnlineIps(state.onlineContext, state.onboardingType)
          // This clears the builder in the state, so later state emissions do not launch a second
          // session.
          dispatch(CaptureAction.NotifySessionStarted)
        }
    }
    if (state.finish) {
      state.error?.let {
        ErrorUtils.finishIpsWithError(it, requireContext())
      } ?: ErrorUtils.finishIpsWithSuccess(requireContext())
    }
  }
}
