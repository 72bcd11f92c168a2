/*
 * Immutable State for the manual button: whether it is shown, its Orientation (LANDSCAPE by
 * default) and background color.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.service.view.mvi.State

data class ManualButtonState(
    val isManualButtonDisplayed: Boolean = false,
    val orientation: Orientation = Orientation.LANDSCAPE,
    val backgroundColor: Int = 0x23232B
) : State
