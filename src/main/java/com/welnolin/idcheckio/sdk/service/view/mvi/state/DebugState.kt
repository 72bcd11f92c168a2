/*
 * Holds whether the debug mask is displayed, plus an optional Quad that is null by default.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.bean.Quad
import com.welnolin.idcheckio.sdk.service.view.mvi.State

data class DebugState(
    val isMaskDisplayed: Boolean = false,
    val quad: Quad? = null
): State
