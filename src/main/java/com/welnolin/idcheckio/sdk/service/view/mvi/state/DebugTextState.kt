/*
 * Holds the debug text state; by default the text is not displayed and hide is true.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.service.view.mvi.State

data class DebugTextState(
    val isDebugTextDisplayed: Boolean = false,
    val debugText: String = "",
    val hide: Boolean = true,
    val text: String = ""
): State
