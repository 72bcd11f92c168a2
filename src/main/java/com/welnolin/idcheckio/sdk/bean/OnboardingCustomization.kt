/*
 * Parcelable onboarding settings holding a day/night theme, which defaults to DayNightTheme().
 */
package com.welnolin.idcheckio.sdk.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OnboardingCustomization(
    val theme: DayNightTheme = DayNightTheme()
): Parcelable
