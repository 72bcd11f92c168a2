package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.service.view.mvi.State

/** The countdown shown during a timed challenge: its text and whether it is shown. */
data class TimerState(
    val isVisible: Boolean = false,
    val text: String? = null,
) : State
