/*
 * Screen state for capture: startSession holds a pending view builder and is null once launched;
 * finish with a null error means success, and with an error set means failure.
 */
package com.welnolin.idcheckio.ips.capture

import com.welnolin.idcheckio.sdk.bean.OnboardingType
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.component.IdcheckioView
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.service.view.mvi.State

data class CaptureState(
  val startSession: IdcheckioView.Builder?,
  val onlineContext: OnlineContext?,
  val onboardingType: OnboardingType,
  val error: ErrorMsg? = null,
  val finish: Boolean = false
) : State
