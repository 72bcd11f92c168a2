/*
 * Immutable banner view state implementing State, with a default for every field.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.bean.ui.StepType
import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * Defaults leave the banner hidden, with no step type and maxIndex at 3.
 */
data class BannerViewState(
    val isBannerViewDisplayed: Boolean = false,
    val stepType: StepType? = null,
    val backgroundColor: Int = 2302763,
    val currentIndex: Int = 0,
    val maxIndex: Int = 3,
    val actualStep: Int = 0,
    val nbStepsExpected: Int = 0
) : State
