/*
 * Splash screen state: a pending orientation request, the abort-confirmation flag, and a one-shot
 * UI event taking a Context.
 */
package com.welnolin.idcheckio.ips.splash

import android.content.Context
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.service.view.mvi.State

data class SplashState(
  val askForOrientation: Orientation? = null,
  val enableConfirmAbort: Boolean = false,
  val uiEvent: ((Context) -> Unit)? = null
): State
