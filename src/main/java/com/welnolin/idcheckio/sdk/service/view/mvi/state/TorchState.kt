/*
 * Holds the torch control's screen state as an immutable data class: whether the flash is shown,
 * whether it is pressed, and its background color.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.service.view.mvi.State

data class TorchState(
    val isFlashDisplayed: Boolean = false,
    val isFlashPressed: Boolean = false,
    val backgroundColor: Int = 2302763
) : State
