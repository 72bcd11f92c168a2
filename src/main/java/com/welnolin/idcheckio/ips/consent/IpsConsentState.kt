package com.welnolin.idcheckio.ips.consent

import com.welnolin.idcheckio.sdk.bean.OnboardingType
import com.welnolin.idcheckio.sdk.service.view.mvi.State
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme

/**
 * State related to the [IpsConsentFragment].
 */
data class IpsConsentState(
    val isDataPrivacyCheckSelected: Boolean,
    val isImproveServicesCheckSelected: Boolean,
    val isButtonEnabled: Boolean,
    val onboardingType: OnboardingType,
    val name: String,
    val isLogoVisible: Boolean,
    val theme: CardTheme,
) : State
