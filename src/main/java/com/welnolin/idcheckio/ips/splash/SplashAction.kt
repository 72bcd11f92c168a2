/*
 * Defines the actions the splash screen sends to its view model: starting with the folder data,
 * moving on, and acknowledging a handled UI event or orientation change.
 */
package com.welnolin.idcheckio.ips.splash

import com.welnolin.idcheckio.sdk.bean.OnboardingCustomization
import com.welnolin.idcheckio.sdk.service.view.mvi.Action

sealed class SplashAction: Action {
  data class Start(val folderUid: String, val externalToken: String?, val onboardingCustomization: OnboardingCustomization): SplashAction()

  object GoToNextStep: SplashAction()

  object NotifyEventExecuted: SplashAction()

  object NotifyOrientationComplete: SplashAction()
}
